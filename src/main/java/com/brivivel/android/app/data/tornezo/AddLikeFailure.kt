/*
 * Recovers from any like-request error by emitting exactly one ActionFailed that pairs the
 * throwable with the AddLike action that failed.
 */
package com.brivivel.android.app.data.tornezo

import rx.Observable
import rx.functions.Func1

class AddLikeFailure(private val action: ActivityPostAction.AddLike) : Func1<Throwable, Observable<out ActivityPostAction>> {
    override fun call(t: Throwable): Observable<out ActivityPostAction> = Observable.just(
        ActivityPostAction.ActionFailed(t, action)
    )
}
