/*
 * Each class only carries values: edit parameters pair an id with its rev, replies target a post
 * by postId, and the response types hand back an id with a revision, or a rev alone.
 */
package com.brivivel.android.app.model.timeline.posts

import com.brivivel.android.app.model.timeline.attachment.Attachment

// What the post requests send and what the server answers.

data class CreatePostParams(
    val text: String,
    val attachments: List<Attachment>,
    val crossposts: List<String>,
    val linkedToId: String?)

data class CreatePostResponse(val id: String, val revision: Int)

data class PostUpdateParams(val postId: String)

data class EditPostParams(val id: String, val rev: Int, val text: String, val attachments: List<Attachment>)

data class EditPostResponse(val rev: Int)

data class PostReplyParams(val postId: String, val text: String)

data class EditReplyParams(val id: String, val rev: Int, val text: String)

data class PostReplyResponse(val id: String, val rev: Int)
