/*
 * Side-effect callback that, for each action it receives, saves the attendee items currently in
 * the store's state under the attendees storage key.
 */
package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.AppStageState;
import com.brivivel.android.app.persistance.Persister;
import com.brivivel.android.app.persistance.StorageKeys;
import com.yheriatovych.tornezo.Action;
import com.yheriatovych.tornezo.Cursor;

import rx.functions.Action1;

/**
 * Writes the attendees of the state to the cache.
 */
public final class AttendeesCacheWriter implements Action1<Action> {

    public final Cursor cursor;

    public final Persister persister;

    public AttendeesCacheWriter(Cursor cursor, Persister persister) {
        this.cursor = cursor;
        this.persister = persister;
    }

    @Override
    public final void call(Action action) {
        // The action itself is ignored; the saved list is whatever the state holds when this runs.
        persister.save(StorageKeys.ATTENDEES, ((AppStageState) cursor.getState()).attendees().list().items);
    }
}
