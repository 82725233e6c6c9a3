/*
 * Calls removePost for the action's postId and, after that call completes, emits one Hidden for
 * the same post. onErrorResumeNext replaces any error with HidePostFailure's ActionFailed, so this
 * stream never ends in an error.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.timeline.posts.PostUpdateParams
import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable
import rx.functions.Func1

class HidePostRequest(private val rpcApi: RpcApi) : Func1<ActivityPostAction.Hide, Observable<out Any>> {

    override fun call(it: ActivityPostAction.Hide): Observable<out Any> =
        rpcApi.removePost(PostUpdateParams(it.postId))
            .andThen(Observable.just<ActivityPostAction>(ActivityPostAction.Hidden(it.postId)))
            .onErrorResumeNext(HidePostFailure(it))
}
