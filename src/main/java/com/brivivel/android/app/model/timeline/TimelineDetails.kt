package com.brivivel.android.app.model.timeline

import com.brivivel.android.app.model.timeline.attachment.Attachment
import com.brivivel.android.app.model.timeline.posts.PostReply

/** A post's thread as the server gives it: the post, its replies, and whether it is hidden. */
data class TimelineDetails(
    val id: String = "",
    val rev: Int = 0,
    val text: String? = null,
    val attachments: List<Attachment> = emptyList(),
    val linkedToId: String? = null,
    val likesCount: Int = 0,
    val liked: Boolean = false,
    val complained: Boolean = false,
    val replies: List<PostReply> = emptyList(),
    val hidden: Hidden = Hidden()) {

    class Hidden(private val status: Boolean = false) {
        fun status() = status
    }
}
