/*
 * Defines the state transitions for the participant list: each function takes the current state
 * plus arguments and returns a new state, mostly a copy with a changed status. Blocking,
 * Unblocking, Reloading and Loading record pending work. onListUpdated stores a fetched or rebuilt
 * list and returns the status to Idle. The companion supplies the concrete
 * ParticipantListReducerImpl and the starting state.
 */
package com.brivivel.android.app.data.tornezo

import kotlin.jvm.JvmStatic

import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.model.chat.ChatParticipantStatuses
import com.brivivel.android.app.persistance.Persister
import com.yheriatovych.tornezo.Reducer

abstract class ParticipantListReducer : Reducer<ParticipantListState> {

    fun block(state: ParticipantListState, participant: ChatParticipant): ParticipantListState =
        state.copy(status = ParticipantListStatus.Blocking(listOf(participant)))

    fun unblock(state: ParticipantListState, participant: ChatParticipant): ParticipantListState =
        state.copy(status = ParticipantListStatus.Unblocking(listOf(participant)))

    /**
     * Ignores both arguments and returns a fresh initial state.
     */
    fun clear(state: ParticipantListState, persister: Persister): ParticipantListState = initialState()

    // Keeps the loaded list when the same conversation and statuses are reloaded.
    fun reload(state: ParticipantListState, conversationId: String, statuses: ChatParticipantStatuses): ParticipantListState =
        if (conversationId == state.conversationId && statuses == state.participantStatuses) {
            state.copy(status = ParticipantListStatus.Reloading)
        } else {
            // A different conversation or status filter starts from a new ParticipantListState
            // with only these three fields set, so the old list, cursor and counts are not carried
            // over.
            ParticipantListState(
                conversationId = conversationId,
                participantStatuses = statuses,
                status = ParticipantListStatus.Reloading)
        }

    fun updateStatus(state: ParticipantListState, status: ParticipantListStatus): ParticipantListState =
        state.copy(status = status)

    fun onListUpdated(
        state: ParticipantListState,
        participants: List<ChatParticipant>,
        hasNext: Boolean,
        nextCursor: String?,
        totalCount: Int
    ): ParticipantListState =
        state.copy(
            participants = participants,
            hasNext = hasNext,
            nextCursor = if (hasNext) nextCursor else null,
            totalCount = totalCount,
            status = ParticipantListStatus.Idle)

    /**
     * Returns the same state instance when there is no next page or no cursor, so nothing changes.
     */
    fun loadMore(state: ParticipantListState): ParticipantListState =
        if (state.hasNext && state.nextCursor != null) {
            state.copy(status = ParticipantListStatus.Loading(state.nextCursor))
        } else {
            state
        }

    companion object {
        @JvmStatic
        fun create(): ParticipantListReducer = ParticipantListReducerImpl()

        @JvmStatic
        fun initialState(): ParticipantListState = ParticipantListState()
    }
}
