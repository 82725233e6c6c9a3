/*
 * Emits one Edited action whose post is the edited copy with only rev replaced by the server's;
 * text and attachments stay as EditRequest set them.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.timeline.posts.EditPostResponse
import com.brivivel.android.app.model.timeline.posts.PostDetails
import rx.Observable
import rx.functions.Func1

class EditResponseMapper(
    private val post: PostDetails
) : Func1<EditPostResponse, Observable<out ActivityPostAction>> {
    override fun call(response: EditPostResponse): Observable<out ActivityPostAction> = Observable.just(
        ActivityPostAction.Edited(post.copy(rev = response.rev))
    )
}
