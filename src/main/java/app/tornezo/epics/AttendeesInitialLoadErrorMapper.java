/*
 * Error fallback that turns a failure into a one-item stream holding the attendees load-failed
 * action, so the error becomes an action.
 */
package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.Attendees;
import com.yheriatovych.tornezo.Action;

import rx.Observable;
import rx.functions.Func1;

/**
 * Maps a failed attendees request to the load-failed action.
 */
public final class AttendeesInitialLoadErrorMapper implements Func1<Throwable, Observable<Action>> {

    public static final AttendeesInitialLoadErrorMapper INSTANCE = new AttendeesInitialLoadErrorMapper();

    @Override
    public final Observable<Action> call(Throwable error) {
        // AttendeesLoadMoreMapper also uses this, so failed later pages produce the same action.
        return Observable.just(Attendees.actions.loadFailed(error));
    }
}
