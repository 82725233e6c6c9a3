package com.brivivel.android.app.data.tornezo;

import com.yheriatovych.tornezo.Action;
import com.yheriatovych.tornezo.Cursor;

import rx.Observable;

/** An epic of the app stage store: turns its actions, read against its state, into more actions. */
public interface AppStageEpic {

    Observable<?> run(Observable<Action> actions, Cursor<AppStageState> cursor);
}
