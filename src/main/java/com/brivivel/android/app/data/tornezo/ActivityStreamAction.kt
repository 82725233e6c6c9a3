package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinAction
import com.brivivel.android.app.model.PaginatedListResponse
import com.brivivel.android.app.model.timeline.posts.PostDetails
import com.yheriatovych.tornezo.Reducer

/** The activity stream of an event or a session: its posts, loaded a page at a time. */
sealed class ActivityStreamAction : KotlinAction() {
    data class CreatePost(val post: PostDetails, val crossposts: List<String>) : ActivityStreamAction()
    data class PostCreated(val original: PostDetails, val uploaded: PostDetails) : ActivityStreamAction()
    data class CreatePostFailed(val post: PostDetails, val error: Throwable) : ActivityStreamAction()
    data class LoadMore(val sessionId: String) : ActivityStreamAction()
    data class LoadMoreCompleted(val sessionId: String, val response: PaginatedListResponse<PostDetails>) : ActivityStreamAction()
    data class LoadMoreFailed(val sessionId: String, val error: Throwable) : ActivityStreamAction()
    data class Reload(val sessionId: String, val forceClear: Boolean) : ActivityStreamAction()
    data class ReloadCompleted(val sessionId: String, val response: PaginatedListResponse<PostDetails>, val forceClear: Boolean) : ActivityStreamAction()
    data class ReloadFailed(val sessionId: String, val error: Throwable) : ActivityStreamAction()
    data class PostRemoved(val post: PostDetails) : ActivityStreamAction()
    data class PostUpdated(val post: PostDetails, val hiding: Boolean) : ActivityStreamAction()
}

/**
 * The stream in the app stage state: whose it is, the posts loaded (a post being created first),
 * the cursor of the next page, the posts being hidden, and the last failure.
 */
data class ActivityStreamState(
    val sessionId: String? = null,
    val posts: List<PostDetails> = emptyList(),
    val nextCursor: String? = null,
    val hiding: Set<String> = emptySet(),
    val error: Throwable? = null) {

    private fun reduce(action: ActivityStreamAction): ActivityStreamState = when (action) {
        is ActivityStreamAction.CreatePost ->
            if (action.post.linkedToId == sessionId) copy(posts = listOf(action.post) + posts) else this
        is ActivityStreamAction.PostCreated -> copy(posts = posts.map { if (it == action.original) action.uploaded else it })
        is ActivityStreamAction.CreatePostFailed -> copy(posts = posts - action.post, error = action.error)
        // A forced reload, or one of another stream, starts the list anew; otherwise the first page
        // refreshes the posts that it holds and puts the new ones on top, and the rest stay.
        is ActivityStreamAction.ReloadCompleted -> action.response.items.let { page ->
            if (action.forceClear || action.sessionId != sessionId) {
                ActivityStreamState(action.sessionId, page, action.response.nextPageCursor)
            } else {
                copy(posts = page + posts.filter { post -> page.none { it.id == post.id } }, error = null)
            }
        }
        is ActivityStreamAction.LoadMoreCompleted -> if (action.sessionId != sessionId) this else
            copy(posts = posts + action.response.items, nextCursor = action.response.nextPageCursor, error = null)
        is ActivityStreamAction.ReloadFailed -> copy(error = action.error)
        is ActivityStreamAction.LoadMoreFailed -> copy(error = action.error)
        is ActivityStreamAction.PostRemoved -> copy(posts = posts.filter { it.id != action.post.id }, hiding = hiding - action.post.id)
        is ActivityStreamAction.PostUpdated -> copy(
            posts = posts.map { if (it.id == action.post.id) action.post else it },
            hiding = if (action.hiding) hiding + action.post.id else hiding - action.post.id)
        else -> this
    }

    companion object {
        @JvmField
        val reducer: Reducer<ActivityStreamState> = KotlinAction.createReducer(ActivityStreamState()) { state, action ->
            if (action is ActivityStreamAction) state.reduce(action) else state
        }
    }
}
