package app.tornezo.epics;

import com.yheriatovych.tornezo.Action;

import rx.Observable;
import rx.functions.Func1;

public final class ActionEmptyMapper implements Func1<Action, Observable> {

    public static final ActionEmptyMapper INSTANCE = new ActionEmptyMapper();

    /**
     * Ignores the action and returns the same shared Observable.empty() for every call.
     */
    @Override
    public final Observable call(Action action) {
        return Observable.empty();
    }
}
