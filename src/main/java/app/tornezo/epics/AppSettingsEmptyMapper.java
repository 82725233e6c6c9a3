package app.tornezo.epics;

import com.yheriatovych.tornezo.Action;

import rx.Observable;
import rx.functions.Func1;

/**
 * Ignores the action and returns the same shared Observable.empty() for every call.
 */
public final class AppSettingsEmptyMapper implements Func1<Action, Observable> {

    public static final AppSettingsEmptyMapper INSTANCE = new AppSettingsEmptyMapper();

    @Override
    public final Observable call(Action action) {
        return Observable.empty();
    }
}
