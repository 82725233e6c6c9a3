/*
 * Copies the post with the action's new text and attachments, then sends that copy's id, rev, text
 * and attachments to editPost. On success EditResponseMapper emits Edited built from the same
 * copy; request errors become ActionFailed through EditFailure.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.timeline.posts.EditPostParams
import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable
import rx.functions.Func1

class EditRequest(private val rpcApi: RpcApi) : Func1<ActivityPostAction.Edit, Observable<out Any>> {

    /**
     * post.text is asserted non-null; a null there throws from call itself, before
     * onErrorResumeNext exists to catch it.
     */
    override fun call(edit: ActivityPostAction.Edit): Observable<out Any> =
        edit.postDetails
            .copy(text = edit.newText, attachments = edit.newAttachments)
            .let { post ->
                rpcApi.editPost(EditPostParams(post.id, post.rev, post.text!!, post.attachments))
                    .flatMapObservable(EditResponseMapper(post))
                    .onErrorResumeNext(EditFailure(edit))
            }
}
