package com.brivivel.android.app.model.chat.messages

import android.os.Parcelable
import com.brivivel.android.app.model.chat.ChatParticipant
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/** A message of a conversation. */
interface Message {
    val id: String
    val conversationId: String
    val seen: Boolean

    fun withSeen(seen: Boolean): Message
}

/**
 * A message as the server keeps it. One not yet sent has an empty id and a tag of its own; status
 * is "sending", "sent" or "internal-failed". A message with an event ("joined", "left") tells who
 * joined or left the conversation.
 */
@Parcelize
data class TextMessage(override val id: String = "",
                       val rev: String = "",
                       override val conversationId: String = "",
                       val author: ChatParticipant? = null,
                       val content: MessageContent = MessageContent(),
                       val created: Long = 0,
                       override val seen: Boolean = false,
                       val tag: String? = null,
                       val status: String = "sent",
                       val event: String? = null,
                       val participants: List<ChatParticipant> = emptyList()) : Message, Parcelable {
    override fun withSeen(seen: Boolean) = copy(seen = seen)
}

@Parcelize
data class MessageContent(val text: String = "", val attachments: @RawValue List<Any>? = null) : Parcelable

/** The message as an attachment of a reply: its own attachments are left out. */
fun TextMessage.asBriefReply() = copy(content = content.copy(attachments = null))
