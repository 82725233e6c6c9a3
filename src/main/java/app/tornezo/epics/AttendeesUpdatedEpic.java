package app.tornezo.epics;

import app.support.rx.epics.EpicUtils;

import com.brivivel.android.app.data.tornezo.AppStageEpic;
import com.brivivel.android.app.persistance.Persister;
import com.yheriatovych.tornezo.Cursor;

import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

import rx.Observable;

/**
 * Reacts to attendees update.
 * Saves the attendees cache.
 */
public final class AttendeesUpdatedEpic implements AppStageEpic {

    public final Persister persister;

    public AttendeesUpdatedEpic(Persister persister) {
        this.persister = persister;
    }

    /**
     * Uses 5 seconds, like LocalEventsCacheEpic. One AttendeesCacheWriter is built per run and
     * shared by every matched action.
     */
    @Override
    public final Observable run(Observable action, Cursor stateCursor) {
        return EpicUtils.grabActionByPrefix("ATTENDEES_UPDATED", action)
                .debounce(5L, TimeUnit.SECONDS, Schedulers.io())
                .doOnNext(new AttendeesCacheWriter(stateCursor, persister))
                .switchMap(AttendeesEmptyMapper.INSTANCE);
    }
}
