/*
 * Clears cached events by saving null under BuilderStorageKeys.EVENTS, then returns an empty
 * Observable so the action produces nothing downstream.
 */
package app.tornezo.epics;

import com.brivivel.android.app.persistance.BuilderStorageKeys;
import com.brivivel.android.app.persistance.Persister;
import com.yheriatovych.tornezo.Action;

import rx.Observable;
import rx.functions.Func1;

public final class ClearEventsCacheMapper implements Func1<Action, Observable> {

    public final Persister persister;

    public ClearEventsCacheMapper(Persister persister) {
        this.persister = persister;
    }

    @Override
    public final Observable call(final Action action) {
        // The save happens during call, before anything subscribes to the returned Observable.
        persister.save(BuilderStorageKeys.EVENTS, null);
        return Observable.empty();
    }
}
