/*
 * Calls unlikePost for the action's postId and then emits the same LikeUpdated that AddLikeRequest
 * emits, so the result alone doesn't show which way the like changed. Errors become ActionFailed
 * via RemoveLikeFailure.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.timeline.posts.PostUpdateParams
import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable
import rx.functions.Func1

class RemoveLikeRequest(private val rpcApi: RpcApi) : Func1<ActivityPostAction.RemoveLike, Observable<out Any>> {

    override fun call(it: ActivityPostAction.RemoveLike): Observable<out Any> =
        rpcApi.unlikePost(PostUpdateParams(it.postId))
            .andThen(Observable.just<ActivityPostAction>(ActivityPostAction.LikeUpdated(it.postId)))
            .onErrorResumeNext(RemoveLikeFailure(it))
}
