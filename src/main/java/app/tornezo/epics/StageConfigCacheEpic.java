package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.AppStageEpic;
import com.brivivel.android.app.persistance.Persister;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.yheriatovych.tornezo.Cursor;

import java.util.concurrent.TimeUnit;

import q.v.b.a;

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
     * Driven by stateCursor, and the action stream is unused. The 200 ms value goes with the a.a()
     * scheduler, and states without an app config map to f_2.l.
     */
    @Override
    public final Observable run(Observable action, Cursor stateCursor) {
        return Observable.q(() -> RxUtils.asObservable(stateCursor))
                .r(200L, TimeUnit.MILLISECONDS, a.a())
                .A(AppConfigFromStateMapper.INSTANCE)
                .t()
                .h0(new StageConfigCacheMapper(persister));
    }
}
