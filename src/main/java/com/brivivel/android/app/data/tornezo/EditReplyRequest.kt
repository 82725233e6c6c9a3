/*
 * Sends editReplyToPost with the existing reply's id and rev plus the action's new text.
 * EditReplyResponseMapper turns the response into ReplyEdited, and onErrorResumeNext turns any
 * failure into ActionFailed via EditReplyFailure.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.timeline.posts.EditReplyParams
import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable
import rx.functions.Func1

class EditReplyRequest(private val rpcApi: RpcApi) : Func1<ActivityPostAction.EditReply, Observable<out Any>> {

    override fun call(it: ActivityPostAction.EditReply): Observable<out Any> =
        it.reply.let { reply ->
            rpcApi.editReplyToPost(EditReplyParams(reply.id, reply.rev, it.newText))
                .flatMapObservable(EditReplyResponseMapper(it, reply))
                .onErrorResumeNext(EditReplyFailure(it))
        }
}
