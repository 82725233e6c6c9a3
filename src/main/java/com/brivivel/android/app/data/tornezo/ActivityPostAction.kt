/*
 * Describes one post shown on its own as actions and folds them into ActivityPostState through the
 * companion reducer. That reducer hands only ActivityPostAction instances to the private reduce
 * and returns the state untouched for any other action. Of the requests, only Hide changes the
 * state. An answer that names a post id changes the state only when that id is the post in view,
 * while Edited and Reloaded put a new post in a fresh state. ActionFailed keeps the post and
 * records the failed request and its error.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinAction
import com.brivivel.android.app.model.timeline.attachment.Attachment
import com.brivivel.android.app.model.timeline.posts.PostDetails
import com.brivivel.android.app.model.timeline.posts.PostReply
import com.yheriatovych.tornezo.Reducer

/** A post in its own view: what is asked of it, and what the server answered. */
sealed class ActivityPostAction : KotlinAction() {
    /**
     * Requests from AddLike to Reload leave the state as it is, except Hide, which marks the post
     * in view as hiding.
     */
    data class AddLike(val postId: String) : ActivityPostAction()
    data class RemoveLike(val postId: String) : ActivityPostAction()
    data class Complain(val postId: String) : ActivityPostAction()
    data class Hide(val postId: String) : ActivityPostAction()
    data class Edit(val postDetails: PostDetails, val newText: String?, val newAttachments: List<Attachment>) : ActivityPostAction()
    data class AddReply(val postId: String, val reply: PostReply) : ActivityPostAction()
    data class EditReply(val postId: String, val reply: PostReply, val newText: String) : ActivityPostAction()
    data class Reload(val postId: String, val hasImage: Boolean) : ActivityPostAction()

    data class LikeUpdated(val postId: String) : ActivityPostAction()
    data class Complained(val postId: String) : ActivityPostAction()
    data class Hidden(val postId: String) : ActivityPostAction()
    data class Edited(val post: PostDetails) : ActivityPostAction()
    /**
     * The reducer appends uploaded to the post's replies; reply is not read there.
     */
    data class ReplyAdded(val postId: String, val reply: PostReply, val uploaded: PostReply) : ActivityPostAction()
    data class ReplyEdited(val postId: String, val reply: PostReply) : ActivityPostAction()
    data class Reloaded(val post: PostDetails) : ActivityPostAction()
    /**
     * action is the request that failed; it ends up in ActivityPostStatus.Failed, and the hiding
     * flag is cleared at the same time.
     */
    data class ActionFailed(val error: Throwable, val action: ActivityPostAction) : ActivityPostAction()
}

/**
 * Answers that pass through update set Idle, a matching Hidden sets Hidden, and ActionFailed sets
 * Failed.
 */
sealed class ActivityPostStatus {
    object Idle : ActivityPostStatus()
    object Hidden : ActivityPostStatus()
    data class Failed(val action: ActivityPostAction, val error: Throwable) : ActivityPostStatus()
}

/** hiding: a Hide has been asked and not answered yet. */
data class PostViewState(val hiding: Boolean = false)

/** The post in its own view; a post comes into view when it is reloaded or edited. */
data class ActivityPostState(
    val postDetails: PostDetails? = null,
    val status: ActivityPostStatus = ActivityPostStatus.Idle,
    val viewState: PostViewState = PostViewState()) {

    /** The post in view changed, if the id is its own. */
    private fun update(postId: String, change: (PostDetails) -> PostDetails) =
        postDetails?.takeIf { it.id == postId }?.let { copy(postDetails = change(it), status = ActivityPostStatus.Idle) } ?: this

    private fun reduce(action: ActivityPostAction): ActivityPostState = when (action) {
        // The same answer comes for a like and an unlike, so it turns the like over.
        is ActivityPostAction.LikeUpdated -> update(action.postId) {
            // The sign comes from liked before it is turned over: liked false with 4 likes gives
            // true with 5, and true with 5 gives false with 4.
            it.copy(liked = !it.liked, likesCount = it.likesCount + if (it.liked) -1 else 1)
        }
        is ActivityPostAction.Complained -> update(action.postId) { it.copy(complained = true) }
        is ActivityPostAction.ReplyAdded -> update(action.postId) { it.copy(replies = it.replies + action.uploaded) }
        is ActivityPostAction.ReplyEdited -> update(action.postId) {
            // Swaps the reply with the same id in place and keeps the order; with no match the
            // replies stay as they were.
            it.copy(replies = it.replies.map { reply -> if (reply.id == action.reply.id) action.reply else reply })
        }
        is ActivityPostAction.Hide -> if (postDetails?.id == action.postId) copy(viewState = PostViewState(hiding = true)) else this
        is ActivityPostAction.Hidden ->
            if (postDetails?.id == action.postId) copy(status = ActivityPostStatus.Hidden, viewState = PostViewState()) else this
        is ActivityPostAction.Edited -> ActivityPostState(action.post)
        is ActivityPostAction.Reloaded -> ActivityPostState(action.post)
        is ActivityPostAction.ActionFailed ->
            copy(status = ActivityPostStatus.Failed(action.action, action.error), viewState = PostViewState())
        else -> this
    }

    companion object {
        /**
         * Makes reducer a static field, so Java code such as AppStageState reads
         * ActivityPostState.reducer directly.
         */
        @JvmField
        val reducer: Reducer<ActivityPostState> = KotlinAction.createReducer(ActivityPostState()) { state, action ->
            if (action is ActivityPostAction) state.reduce(action) else state
        }
    }
}
