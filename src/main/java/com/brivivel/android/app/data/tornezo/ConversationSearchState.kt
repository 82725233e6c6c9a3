/*
 * Holds the conversations found by the latest search with its status; a fresh state is empty and
 * Idle.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.chat.ConversationOutline

data class ConversationSearchState(
    val conversations: List<ConversationOutline> = emptyList(),
    val status: ConversationSearchStatus = ConversationSearchStatus.Idle
)
