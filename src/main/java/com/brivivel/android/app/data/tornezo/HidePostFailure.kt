/*
 * Recovers from any hide-request error by emitting exactly one ActionFailed that pairs the
 * throwable with the Hide action that failed.
 */
package com.brivivel.android.app.data.tornezo

import rx.Observable
import rx.functions.Func1

class HidePostFailure(private val action: ActivityPostAction.Hide) : Func1<Throwable, Observable<out ActivityPostAction>> {
    override fun call(t: Throwable): Observable<out ActivityPostAction> = Observable.just(
        ActivityPostAction.ActionFailed(t, action)
    )
}
