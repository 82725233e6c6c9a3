/*
 * Calls likePost for the action's postId and, after that call completes, emits one LikeUpdated for
 * the same post. onErrorResumeNext replaces any error with AddLikeFailure's ActionFailed, so this
 * stream never ends in an error.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.timeline.posts.PostUpdateParams
import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable
import rx.functions.Func1

class AddLikeRequest(private val rpcApi: RpcApi) : Func1<ActivityPostAction.AddLike, Observable<out Any>> {

    override fun call(it: ActivityPostAction.AddLike): Observable<out Any> =
        rpcApi.likePost(PostUpdateParams(it.postId))
            .andThen(Observable.just<ActivityPostAction>(ActivityPostAction.LikeUpdated(it.postId)))
            .onErrorResumeNext(AddLikeFailure(it))
}
