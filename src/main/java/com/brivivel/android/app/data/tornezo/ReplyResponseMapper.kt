/*
 * Emits one ReplyAdded carrying the post id, the reply exactly as it was sent, and a copy of it
 * with id and rev from the server. Both versions are emitted, so the unconfirmed reply and its
 * confirmed copy are each available downstream.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.timeline.posts.PostReply
import com.brivivel.android.app.model.timeline.posts.PostReplyResponse
import rx.Observable
import rx.functions.Func1

class ReplyResponseMapper(
    private val action: ActivityPostAction.AddReply,
    private val reply: PostReply
) : Func1<PostReplyResponse, Observable<out ActivityPostAction>> {
    override fun call(response: PostReplyResponse): Observable<out ActivityPostAction> = Observable.just(
        ActivityPostAction.ReplyAdded(action.postId, reply, reply.copy(id = response.id, rev = response.rev))
    )
}
