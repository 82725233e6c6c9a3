package com.brivivel.android.app.adapters.chat

import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.model.chat.ConversationEvent
import com.brivivel.android.app.model.chat.messages.TextMessage
import java.util.Date

/** A row of the chat: a message, or what stands between messages. key tells rows apart across updates. */
sealed class ChatItem(val key: String) {
    data class MessageItem(val message: TextMessage) : ChatItem("m:" + message.id.ifEmpty { message.tag })
    data class DateItem(val date: Date) : ChatItem("d:" + date.time)
    data class EventItem(val event: ConversationEvent) : ChatItem("e:" + event.name)
    data class MessageStatusItem(val text: CharSequence, val error: Boolean, val message: TextMessage) : ChatItem("s:" + message.id.ifEmpty { message.tag })
    /** Who joined (or left) the conversation, as one message tells. */
    data class ParticipantsItem(val text: CharSequence, val joined: Boolean, val participants: List<ChatParticipant>, val message: TextMessage) : ChatItem("p:" + message.id)
    /** The conversation's picture, as it was set. */
    data class PictureItem(val url: String, val message: TextMessage) : ChatItem("i:" + message.id)
}
