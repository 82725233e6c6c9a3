/*
 * Describes one conversation's participant list: the statuses it shows, the participants paged in
 * so far with the next cursor and total count, and the operation under way.
 * ParticipantListReducerImpl routes each action by its type string to the matching method of
 * ParticipantListReducer and passes the action's values by position.
 */
package com.brivivel.android.app.data.tornezo

import com.yheriatovych.tornezo.Action

import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.model.chat.ChatParticipantStatuses

/** The participants of one conversation with the given statuses, a page at a time. */
data class ParticipantListState(val conversationId: String? = null,
                                val participantStatuses: ChatParticipantStatuses = ChatParticipantStatuses(),
                                val participants: List<ChatParticipant> = emptyList(),
                                val hasNext: Boolean = false,
                                val nextCursor: String? = null,
                                val totalCount: Int = 0,
                                val status: ParticipantListStatus = ParticipantListStatus.Idle)

/**
 * Error keeps the status it replaced, so what was under way when the failure came stays known.
 * Blocking and Unblocking carry the participants concerned, and Loading carries the cursor being
 * fetched.
 */
sealed class ParticipantListStatus {
    object Idle : ParticipantListStatus()
    object Reloading : ParticipantListStatus()
    data class Blocking(val participants: List<ChatParticipant>) : ParticipantListStatus()
    data class Unblocking(val participants: List<ChatParticipant>) : ParticipantListStatus()
    data class Loading(val cursor: String) : ParticipantListStatus()
    data class Error(val previous: ParticipantListStatus, val error: Throwable) : ParticipantListStatus()
}

/** The reducer that the participant list's reducer methods make, an action type each. */
class ParticipantListReducerImpl : ParticipantListReducer() {
    override fun reduce(state: ParticipantListState?, action: Action): ParticipantListState {
        // A null state, as on the first action, starts from initialState(), so the reducer methods
        // never receive null.
        val current = state ?: initialState()
        return when (action.type) {
            "PARTICIPANT_LIST_BLOCK" -> block(current, action.getValue(0))
            "PARTICIPANT_LIST_UNBLOCK" -> unblock(current, action.getValue(0))
            "PARTICIPANT_LIST_RELOAD" -> reload(current, action.getValue(0), action.getValue(1))
            "PARTICIPANT_LIST_UPDATE_STATUS" -> updateStatus(current, action.getValue(0))
            "PARTICIPANT_LIST_LOAD_MORE" -> loadMore(current)
            "PARTICIPANT_LIST_ON_LIST_UPDATED" -> onListUpdated(current, action.getValue(0), action.getValue(1), action.getValue(2), action.getValue(3))
            else -> current
        }
    }
}
