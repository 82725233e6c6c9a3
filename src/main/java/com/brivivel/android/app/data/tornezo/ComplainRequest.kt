/*
 * Calls complainOnPost for the action's postId and, after that call completes, emits one
 * Complained for the same post. onErrorResumeNext replaces any error with ComplainFailure's
 * ActionFailed, so this stream never ends in an error.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.timeline.posts.PostUpdateParams
import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable
import rx.functions.Func1

class ComplainRequest(private val rpcApi: RpcApi) : Func1<ActivityPostAction.Complain, Observable<out Any>> {

    override fun call(it: ActivityPostAction.Complain): Observable<out Any> =
        rpcApi.complainOnPost(PostUpdateParams(it.postId))
            .andThen(Observable.just<ActivityPostAction>(ActivityPostAction.Complained(it.postId)))
            .onErrorResumeNext(ComplainFailure(it))
}
