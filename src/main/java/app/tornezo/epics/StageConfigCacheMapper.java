/*
 * Used by StageConfigCacheEpic's switchMap. Saves each distinct AppStageConfig at once and logs
 * how long that took, then returns an Observable that saves the same config again on the io
 * scheduler. The returned Observable emits no items and only completes.
 */
package app.tornezo.epics;

import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.persistance.Persister;
import com.brivivel.android.app.persistance.StorageKeys;

import timber.log.Timber;

import rx.Completable;
import rx.schedulers.Schedulers;
import rx.functions.Func1;

/**
 * Caches the app stage config and schedules another save of it.
 */
public final class StageConfigCacheMapper implements Func1<Object, Object> {

    public final Persister persister;

    public StageConfigCacheMapper(Persister persister) {
        this.persister = persister;
    }

    @Override
    public final Object call(final Object _appStageConfig) {
        final AppStageConfig appStageConfig = (AppStageConfig) _appStageConfig;
        // Wall-clock milliseconds are taken around the synchronous save, so a save taking 40 ms
        // logs "time: 40 ms". Given the epic's delay scheduler, this save runs on the main thread.
        final long before = System.currentTimeMillis();
        persister.save(StorageKeys.APP_STAGE_CONFIG, appStageConfig);
        Timber.d("Hub snapshot cached (time: %d ms)", System.currentTimeMillis() - before);
        final StageConfigSaveAction saveAction = new StageConfigSaveAction(persister, appStageConfig);
        // onErrorComplete swallows a failure of the second save. switchMap unsubscribes from this
        // background save if a newer config arrives first.
        return Completable.fromAction(saveAction).subscribeOn(Schedulers.io()).onErrorComplete().toObservable();
    }
}
