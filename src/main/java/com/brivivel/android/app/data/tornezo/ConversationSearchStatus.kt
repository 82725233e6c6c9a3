/*
 * Sealed search states; Error and Completed wrap the status they replaced, so code can tell which
 * search finished or failed.
 */
package com.brivivel.android.app.data.tornezo

sealed class ConversationSearchStatus {
    object Idle : ConversationSearchStatus()
    data class SearchByParticipants(val participantIds: List<String>) : ConversationSearchStatus()
    data class Error(val exception: Throwable, val previousStatus: ConversationSearchStatus) : ConversationSearchStatus()
    data class Completed(val previousStatus: ConversationSearchStatus) : ConversationSearchStatus()
}
