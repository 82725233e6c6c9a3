package com.brivivel.android.app.model.timeline.posts

import com.brivivel.android.app.model.timeline.TimelineDetails
import com.brivivel.android.app.model.timeline.attachment.Attachment

/** A post of the activity stream; a post not yet sent has no id. */
data class PostDetails(
    val id: String = "",
    val rev: Int = 0,
    val text: String? = null,
    val attachments: List<Attachment> = emptyList(),
    val linkedToId: String? = null,
    val likesCount: Int = 0,
    val liked: Boolean = false,
    val complained: Boolean = false,
    val replies: List<PostReply> = emptyList()) {

    companion object {
        fun create(details: TimelineDetails) = with(details) {
            PostDetails(id, rev, text, attachments, linkedToId, likesCount, liked, complained, replies)
        }
    }
}

/** A reply to a post; a reply not yet sent has no id. */
data class PostReply(val id: String = "", val rev: Int = 0, val text: String = "")
