/*
 * Converts a fetched AppStageConfig into one store action. The result is configNotModified when
 * the status says nothing changed, otherwise updated carrying the whole config.
 */
package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.AppConfigs;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.yheriatovych.tornezo.Action;

import timber.log.Timber;

import rx.Observable;
import rx.functions.Func1;

/**
 * Transforms parsed snapshot model to runtime-model
 */
public final class ConfigSnapshotMapper implements Func1<Object, Observable<Action>> {

    public final static ConfigSnapshotMapper INSTANCE = new ConfigSnapshotMapper();

    @Override
    public final Observable<Action> call(final Object _snapshot) {
        final AppStageConfig stageConfig = (AppStageConfig) _snapshot;
        // Putting the literal first means a null status does not throw: it falls to the updated
        // branch. For example, status "not-modified" yields configNotModified, while null or any
        // other text yields updated(stageConfig).
        if ("not-modified".equals(stageConfig.status())) {
            Timber.d("Hub snapshot not modified");
            return Observable.just(AppConfigs.actions.configNotModified());
        } else {
            Timber.d("Hub snapshot updated");
            return Observable.just(AppConfigs.actions.updated(stageConfig));
        }
    }
}
