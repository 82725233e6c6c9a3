package com.yheriatovych.tornezo.observable;

import com.yheriatovych.tornezo.Action;

import rx.functions.Func1;

/** Stand-in for the store library (not served): filters for the stream of actions. */
public final class Epics {

    private Epics() {
    }

    public static Func1<Action, Boolean> ofType(String type) {
        return action -> type.equals(action.type);
    }
}
