package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.utils.ConversationHelper

/**
 * A new state holds an empty conversation, with both statuses IDLE.
 */
data class ConversationsState(
    val conversation: Conversation = Conversation.empty(),
    val previousStatus: ConversationStatus = ConversationStatus.IDLE,
    val currentStatus: ConversationStatus = ConversationStatus.IDLE
)

/** The conversation with that id has just been left: the leave is done and the user is no longer in it. */
fun ConversationsState.isLeft(conversationId: String) = previousStatus == ConversationStatus.LEAVING && currentStatus == ConversationStatus.IDLE
        && conversation.id == conversationId && !ConversationHelper(conversation).isConversationActive()
