package app.tornezo.epics;

import com.yheriatovych.tornezo.Action;

import rx.Observable;
import rx.functions.Func1;

public final class StateEmptyMapper implements Func1<Action, Observable> {

    public static final StateEmptyMapper INSTANCE = new StateEmptyMapper();

    /**
     * Ignores the action, and every call returns the shared Observable.empty().
     */
    @Override
    public final Observable call(Action action) {
        return Observable.empty();
    }
}
