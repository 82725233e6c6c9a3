package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.AppConfigs;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.yheriatovych.tornezo.Action;

import r.a.a;

import rx.functions.Func1;

/**
 * Transforms parsed snapshot model to runtime-model
 */
public final class ConfigSnapshotMapper implements Func1<Object, Object> {

    public final static ConfigSnapshotMapper INSTANCE = new ConfigSnapshotMapper();

    @Override
    public final Object call(final Object _snapshot) {
        final AppStageConfig stageConfig = (AppStageConfig) _snapshot;
        // The constant is on the left, so a null status causes no exception and takes the updated
        // branch.
        if ("not-modified".equals(stageConfig.status())) {
            a.d.a("Hub snapshot not modified", new Object[0]);
            final Action action = AppConfigs.actions.configNotModified();
            return new q.y.e.m_2<>(action);
        } else {
            a.d.a("Hub snapshot updated", new Object[0]);
            // Any status other than "not-modified", including an empty one, is treated as new
            // config.
            final Action action = AppConfigs.actions.updated(stageConfig);
            return new q.y.e.m_2<>(action);
        }
    }
}
