package app.tornezo.epics;

import com.yheriatovych.tornezo.Action;

import q.y.a.f_2;

import rx.Observable;
import rx.functions.Func1;

/**
 * Ignores the action and returns the same shared f_2.l for every call.
 */
public final class AppSettingsEmptyMapper implements Func1<Action, Observable> {

    public static final AppSettingsEmptyMapper INSTANCE = new AppSettingsEmptyMapper();

    @Override
    public final Observable call(Action action) {
        return f_2.l;
    }
}
