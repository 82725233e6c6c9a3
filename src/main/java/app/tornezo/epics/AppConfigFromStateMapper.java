package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.AppStageState;
import com.brivivel.android.app.model.config.AppStageConfig;

import q.y.a.f_2;

import rx.Observable;
import rx.functions.Func1;

/**
 * Maps app stage state to app config object if present.
 */
public final class AppConfigFromStateMapper implements Func1<Object, Observable> {

    public final static AppConfigFromStateMapper INSTANCE = new AppConfigFromStateMapper();

    @Override
    public final Observable call(final Object _stageState) {
        final AppStageState state = (AppStageState) _stageState;
        // A null appConfig returns the shared f_2.l, so m_2 is only ever built with a non-null
        // config.
        if (state.configs().appConfig() != null) {
            final AppStageConfig config = state.configs().appConfig();
            return new q.y.e.m_2<>(config);
        }
        return f_2.l;
    }
}
