package com.brivivel.android.app.data.tornezo

import com.yheriatovych.tornezo.Action
import com.yheriatovych.tornezo.Actions
import com.yheriatovych.tornezo.Dispatcher
import rx.Observable

// Builds an action from the actions proxy of T and dispatches it.
inline fun <reified T> Dispatcher.post(createActionBlock: (T) -> Action) {
    dispatch(createActionBlock(stateActions<T>()))
}

// Creates the actions proxy for the actions interface T.
inline fun <reified T> stateActions(): T {
    return Actions.from(T::class.java)
}

/**
 * Wraps a single action in an Observable, so epics can return it as their result.
 */
fun Action.toObservable(): Observable<Action> {
    return Observable.just(this)
}
