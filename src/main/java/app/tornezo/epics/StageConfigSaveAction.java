/*
 * Holds a persister and a config and, when called, saves that config under
 * StorageKeys.APP_STAGE_CONFIG. StageConfigCacheMapper runs it through Completable.fromAction on
 * the io scheduler.
 */
package app.tornezo.epics;

import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.persistance.Persister;
import com.brivivel.android.app.persistance.StorageKeys;

import rx.functions.Action0;

public final class StageConfigSaveAction implements Action0 {

    public final Persister persister;
    public final AppStageConfig config;

    public StageConfigSaveAction(Persister persister, AppStageConfig config) {
        this.persister = persister;
        this.config = config;
    }

    @Override
    public final void call() {
        // This is the same key the mapper has just written synchronously, so the entry is
        // overwritten with the same config.
        persister.save(StorageKeys.APP_STAGE_CONFIG, config);
    }
}
