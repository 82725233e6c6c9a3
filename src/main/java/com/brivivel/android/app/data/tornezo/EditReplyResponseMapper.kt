/*
 * Builds the ReplyEdited result after a reply edit succeeds, under the action's postId. The held
 * reply is copied with id and rev taken from the server response but text taken from the action,
 * so the server's text is never read. Every other field keeps its value from before the edit.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.timeline.posts.PostReply
import com.brivivel.android.app.model.timeline.posts.PostReplyResponse
import rx.Observable
import rx.functions.Func1

class EditReplyResponseMapper(
    private val action: ActivityPostAction.EditReply,
    private val reply: PostReply) : Func1<PostReplyResponse, Observable<out ActivityPostAction>> {
    override fun call(response: PostReplyResponse): Observable<out ActivityPostAction> = Observable.just(
        ActivityPostAction.ReplyEdited(
            action.postId,
            reply.copy(
                id = response.id,
                rev = response.rev,
                text = action.newText)
        )
    )
}
