package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.AppStageEpic;
import com.brivivel.android.app.persistance.Persister;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.yheriatovych.tornezo.Cursor;

import rx.functions.Func1;
import rx.schedulers.Schedulers;

import rx.Observable;

/**
 * Loads application config from local cache.
 */
public final class AppConfigCacheEpic implements AppStageEpic {

    public final Persister persister;

    public AppConfigCacheEpic(Persister persister) {
        this.persister = persister;
    }

    /**
     * The action stream and cursor are unused, so loading depends on persister alone. Errors go to
     * AttendeesErrorMapper, which discards the throwable and returns Observable.empty().
     */
    @Override
    public final Observable run(Observable action, Cursor stateCursor) {
        return Observable.fromCallable(new AppConfigCacheLoader(persister))
                .compose(RxUtils.filterOptionalPresent())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext((Func1) AttendeesErrorMapper.INSTANCE);
    }
}
