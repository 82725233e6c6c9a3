package com.yheriatovych.tornezo.observable;

import com.yheriatovych.tornezo.Action;
import com.yheriatovych.tornezo.Store;

import rx.Observable;

/** Stand-in for the store library (not served): turns the stream of actions into more actions. */
public interface Epic<State> {

    Observable<?> run(Observable<Action> actions, Store<State> store);
}
