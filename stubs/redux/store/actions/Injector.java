package redux.store.actions;

import com.yheriatovych.tornezo.Actions;

/** Stand-in for the store library (not served): the action creators of an interface, as Actions.from. */
public final class Injector {

    private Injector() {
    }

    public static <T> T get(Class<T> actionCreator) {
        return Actions.from(actionCreator);
    }
}
