package com.brivivel.android.app.data.tornezo

import b.s.a.b_2
import com.yheriatovych.tornezo.Action
import com.yheriatovych.tornezo.Dispatcher
import q.y.e.m_2
import rx.Observable

// Builds an action from the actions proxy of T and dispatches it.
inline fun <reified T> Dispatcher.post(createActionBlock: (T) -> Action) {
    dispatch(createActionBlock(stateActions<T>()))
}

// Creates the actions proxy for the actions interface T.
inline fun <reified T> stateActions(): T {
    return b_2.a(T::class.java)
}

/**
 * Wraps a single action in an Observable, so epics can return it as their result.
 */
fun Action.toObservable(): Observable<Action> {
    return m_2(this)
}
