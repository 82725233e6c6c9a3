package app.tornezo.epics;

import com.yheriatovych.tornezo.Action;

import rx.Observable;
import rx.functions.Func1;

/**
 * Ignores the cached local events action: caching emits nothing.
 */
public final class LocalEventsLoadedMapper implements Func1<Action, Observable> {

    public static final LocalEventsLoadedMapper INSTANCE = new LocalEventsLoadedMapper();

    @Override
    public final Observable call(Action action) {
        return Observable.empty();
    }
}
