package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.chat.Conversation

/**
 * A new state holds an empty conversation, with both statuses IDLE.
 */
data class ConversationsState(
    val conversation: Conversation = Conversation.empty(),
    val previousStatus: ConversationStatus = ConversationStatus.IDLE,
    val currentStatus: ConversationStatus = ConversationStatus.IDLE
)
