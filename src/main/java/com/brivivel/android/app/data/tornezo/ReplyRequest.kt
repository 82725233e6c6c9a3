/*
 * Sends replyToPost with the action's postId and only the reply's text; other reply fields stay
 * local. On success ReplyResponseMapper emits ReplyAdded, and any error becomes ActionFailed
 * through ReplyFailure.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.timeline.posts.PostReplyParams
import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable
import rx.functions.Func1

class ReplyRequest(private val rpcApi: RpcApi) : Func1<ActivityPostAction.AddReply, Observable<out Any>> {

    override fun call(it: ActivityPostAction.AddReply): Observable<out Any> =
        it.reply
            .let { reply ->
                rpcApi.replyToPost(PostReplyParams(it.postId, reply.text))
                    .flatMapObservable(ReplyResponseMapper(it, reply))
                    .onErrorResumeNext(ReplyFailure(it))
            }
}
