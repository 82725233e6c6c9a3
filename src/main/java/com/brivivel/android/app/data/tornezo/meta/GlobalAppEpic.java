package com.brivivel.android.app.data.tornezo.meta;

import com.yheriatovych.tornezo.Action;
import com.yheriatovych.tornezo.Store;

import rx.Observable;

/** An epic of the global store, shared by all events. */
public interface GlobalAppEpic {

    Observable<?> run(Observable<Action> actions, Store<?> store);
}
