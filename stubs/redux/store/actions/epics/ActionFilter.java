package redux.store.actions.epics;

import com.yheriatovych.tornezo.Action;

import rx.functions.Func1;

/** Stand-in for the store library (not served): lets through the actions of one type. */
public class ActionFilter implements Func1<Action, Boolean> {
    private final String type;

    public ActionFilter(String type) {
        this.type = type;
    }

    @Override
    public Boolean call(Action action) {
        return type.equals(action.type);
    }
}
