package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.chat.messages.Message

/**
 * The open conversation's messages, newest first. oldCursor pages to older messages (from the
 * server), newCursor to those after the newest one loaded.
 */
data class ChatState(val conversationId: String = "",
                     val messages: List<Message> = emptyList(),
                     val newCursor: String? = null,
                     val oldCursor: String? = null,
                     val hasOld: Boolean = false,
                     val loading: Boolean = false)
