package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.AppStageState;
import com.brivivel.android.app.model.config.AppStageConfig;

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
        // A null appConfig returns the shared Observable.empty(), so Observable.just is only ever called with a non-null
        // config.
        if (state.configs().appConfig() != null) {
            final AppStageConfig config = state.configs().appConfig();
            return Observable.just(config);
        }
        return Observable.empty();
    }
}
