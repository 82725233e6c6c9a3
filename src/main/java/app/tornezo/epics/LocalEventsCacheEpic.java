/*
 * Once LOCAL_EVENTS_LOADED actions have been quiet for 5 seconds, writes the last one to the
 * Persister through LocalEventsCacheWriter. Each written action then goes through
 * LocalEventsLoadedMapper via switchMap.
 */
package app.tornezo.epics;

import app.support.rx.epics.EpicUtils;

import com.brivivel.android.app.data.tornezo.meta.GlobalAppEpic;
import com.brivivel.android.app.persistance.Persister;
import com.yheriatovych.tornezo.Store;

import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

import rx.Observable;

/**
 * Reacts to local events load.
 * Caches local events locally.
 */
public final class LocalEventsCacheEpic implements GlobalAppEpic {

    public final Persister persister;

    public LocalEventsCacheEpic(Persister persister) {
        this.persister = persister;
    }

    @Override
    public final Observable run(Observable action, Store store) {
        // Debounce example: loads at 0 s and 3 s give one write of the 3 s action at about 8 s,
        // and a single load at 0 s is written at about 5 s. Both writes run on the io scheduler.
        return EpicUtils.grabActionByPrefix("LOCAL_EVENTS_LOADED", action)
                .debounce(5L, TimeUnit.SECONDS, Schedulers.io())
                .doOnNext(new LocalEventsCacheWriter(persister))
                .switchMap(LocalEventsLoadedMapper.INSTANCE);
    }
}
