package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.AppStageEpic;
import com.brivivel.android.app.persistance.Persister;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.yheriatovych.tornezo.Cursor;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;

/**
 * Reacts on app stage state changes.
 * Caches the app config from the state locally.
 */
public final class StageConfigCacheEpic implements AppStageEpic {

    public final Persister persister;

    public StageConfigCacheEpic(Persister persister) {
        this.persister = persister;
    }

    /**
     * Driven by stateCursor, and the action stream is unused. The 200 ms value goes with the main-thread
     * scheduler, and states without an app config map to Observable.empty().
     */
    @Override
    public final Observable run(Observable action, Cursor stateCursor) {
        return Observable.defer(() -> RxUtils.asObservable(stateCursor))
                .delay(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .flatMap(AppConfigFromStateMapper.INSTANCE)
                .distinctUntilChanged()
                .switchMap(new StageConfigCacheMapper(persister));
    }
}
