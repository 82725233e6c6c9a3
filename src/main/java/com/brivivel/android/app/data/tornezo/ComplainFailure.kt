/*
 * Recovers from any complaint-request error by emitting exactly one ActionFailed that pairs the
 * throwable with the Complain action that failed.
 */
package com.brivivel.android.app.data.tornezo

import rx.Observable
import rx.functions.Func1

class ComplainFailure(private val action: ActivityPostAction.Complain) : Func1<Throwable, Observable<out ActivityPostAction>> {
    override fun call(t: Throwable): Observable<out ActivityPostAction> = Observable.just(
        ActivityPostAction.ActionFailed(t, action)
    )
}
