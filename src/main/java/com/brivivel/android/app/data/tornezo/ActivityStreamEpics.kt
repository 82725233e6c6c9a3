/*
 * Builds reactive epics that turn activity-stream actions into network calls and then into result
 * actions. Each factory passes a lambda to KotlinAction.createAppStageEpic, which supplies the
 * incoming action stream and a cursor whose state holds the current stream and post. All four
 * epics use switchMap, so a newer matching action drops the work still running for an older one.
 * In the three epics that call the network, errors are caught with onErrorResumeNext and turned
 * into a failure action carrying the same post or session id, so the outer stream keeps running.
 */
package com.brivivel.android.app.data.tornezo

import android.net.Uri
import com.brivivel.android.app.data.tornezo.meta.KotlinAction
import com.brivivel.android.app.model.timeline.TimelineConfig
import com.brivivel.android.app.model.timeline.attachment.PhotoAttachment
import com.brivivel.android.app.model.timeline.attachment.filterMentions
import com.brivivel.android.app.model.timeline.attachment.firstPhoto
import com.brivivel.android.app.model.timeline.posts.CreatePostParams
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.utils.images.ImageUploader
import rx.Observable
import rx.Single

object ActivityStreamEpics {

    /**
     * If the post has a photo, it is uploaded first, and the post is sent only after the upload
     * succeeds; an upload error also ends in CreatePostFailed.
     */
    fun createPost(rpcApi: RpcApi, imageUploader: ImageUploader) =
        KotlinAction.createAppStageEpic<ActivityStreamAction.CreatePost> { actions, _ ->
            actions.switchMap { (post, crossposts) ->
                post.attachments
                    .let { attachments ->
                        val mainPhoto = attachments.firstPhoto() ?: return@let Single.just(attachments)

                        // The list sent is the attachments passed through filterMentions plus one
                        // new PhotoAttachment with the uploaded URL and the original photo's
                        // dimensions.
                        imageUploader.upload(Uri.parse(mainPhoto.url))
                            .map { (uploadedUrl) ->
                                attachments
                                    .filterMentions()
                                    .plus(PhotoAttachment(url = uploadedUrl, dimensions = mainPhoto.dimensions))
                            }.toSingle()
                    }
                    .flatMap { attachmentsToSend ->
                        rpcApi.createPost(CreatePostParams(
                            text = post.text ?: "",
                            attachments = attachmentsToSend,
                            crossposts = crossposts,
                            linkedToId = post.linkedToId
                        ))
                    }
                    .flatMapObservable { response ->
                        val uploadedPost = post.copy(id = response.id, rev = response.revision)
                        // The success action carries both the local post and a copy stamped with
                        // the server's id and revision.
                        Observable.just<ActivityStreamAction>(ActivityStreamAction.PostCreated(
                            post,
                            uploadedPost
                        ))
                    }
                    .onErrorResumeNext { error ->
                        Observable.just(ActivityStreamAction.CreatePostFailed(post, error))
                    }
            }
        }

    /**
     * The cursor is read from the stream in state, not from the action, so the action only names
     * which session to page.
     */
    fun loadMore(rpcApi: RpcApi) =
        KotlinAction.createAppStageEpic<ActivityStreamAction.LoadMore> { actions, cursor ->
            actions.switchMap { (sessionId) ->
                val stream = cursor.state
                    .activityStream()
                    .let { posts ->
                        when {
                            // A LoadMore for a session other than the one in state is ignored: no
                            // request is made and no result action is emitted.
                            posts.sessionId != sessionId -> null
                            posts.nextCursor.isNullOrEmpty() -> null
                            else -> posts
                        }
                    }
                    ?: return@switchMap Observable.empty<Any>()

                // The !! holds because null or empty cursors were turned into an empty stream
                // above.
                rpcApi.timelineFetchPage(stream.nextCursor!!)
                    .flatMapObservable { response ->
                        Observable.just<ActivityStreamAction>(ActivityStreamAction.LoadMoreCompleted(sessionId, response))
                    }
                    .onErrorResumeNext { error ->
                        Observable.just(ActivityStreamAction.LoadMoreFailed(sessionId, error))
                    }
            }
        }

    /**
     * Reacts to any ActivityPostAction by re-reading state, ignoring the action's own contents.
     */
    fun postUpdated() =
        KotlinAction.createAppStageEpic<ActivityPostAction> { actions, cursor ->
            actions
                .switchMap {
                    val posts = cursor.state.activityStream()

                    // Only a post whose linkedToId equals the stream's session is forwarded;
                    // otherwise nothing is emitted.
                    return@switchMap cursor.state.activityPost()
                        .takeIf { post ->
                            post.postDetails != null && ((posts.sessionId == post.postDetails.linkedToId))
                        }
                        ?.run {
                            // A Hidden post becomes PostRemoved; any other status becomes
                            // PostUpdated with the hiding flag. The !! holds because takeIf
                            // already checked postDetails.
                            if (this.status == ActivityPostStatus.Hidden) {
                                Observable.just<ActivityStreamAction>(ActivityStreamAction.PostRemoved(postDetails!!))
                            } else {
                                Observable.just<ActivityStreamAction>(ActivityStreamAction.PostUpdated(postDetails!!, this.viewState.hiding))
                            }

                        }
                        ?: Observable.empty<Any>()
                }
        }

    /**
     * Fetches the first page for the session, and forceClear is passed through unchanged to
     * ReloadCompleted.
     */
    fun reload(rpcApi: RpcApi) =
        KotlinAction.createAppStageEpic<ActivityStreamAction.Reload> { actions, _ ->
            actions.switchMap { (sessionId, forceClear) ->
                rpcApi.timelineInitialFetch(TimelineConfig(linkedToId = sessionId))
                    .flatMapObservable { response ->
                        Observable.just<ActivityStreamAction>(ActivityStreamAction.ReloadCompleted(sessionId, response, forceClear))
                    }
                    .onErrorResumeNext { error ->
                        Observable.just(ActivityStreamAction.ReloadFailed(sessionId, error))
                    }
            }
        }

}
