/*
 * Turns participant-list actions into RPC calls and follow-up actions. Each epic filters the
 * action stream by type and reads its arguments from action.values. Block, unblock and load-more
 * also read the current participant state from the cursor. Results come back as actions built by
 * participantListActions, either a list update or a status change, and each RPC failure is logged
 * and turned into an Error status action. switchMap drops the earlier in-flight request of the
 * same epic when a new matching action arrives. The private helpers rebuild the list and total
 * after a block or unblock without refetching.
 */
package com.brivivel.android.app.data.tornezo

import com.yheriatovych.tornezo.Actions
import com.yheriatovych.tornezo.observable.Epics

import com.brivivel.android.app.model.PaginatedListResponse
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.model.chat.ChatParticipantStatuses
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.yheriatovych.tornezo.Action

import rx.Observable

import timber.log.Timber

class ParticipantListEpics {

    /**
     * Builds the outgoing actions; shared by all epics and helpers below.
     */
    private val participantListActions = Actions.from(ParticipantListActions::class.java)

    /**
     * Blocks the single participant in the action's first value, then emits a list update computed
     * locally with that participant's status set to blocked.
     */
    fun blockParticipant(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, cursor ->
        actions.filter(Epics.ofType("PARTICIPANT_LIST_BLOCK"))
            .switchMap { action ->
                val participantsToBlock = listOf(action.values[0] as ChatParticipant)
                // Snapshot read before the request; the update is built from this list, so changes
                // made to the state while the call runs are overwritten by it.
                val state = cursor.state.participants()

                val participantIds = participantsToBlock.map { it.id }

                // andThen emits the update only after the block call finishes without error.
                rpcApi.blockParticipants(state.conversationId, participantIds)
                    .andThen(Observable.just(onParticipantsBlocked(state, participantsToBlock.asBlocked())))
                    .onErrorResumeNext { t ->
                        Timber.e(t, "Unable to block participants $participantsToBlock")
                        // The Error wraps the snapshot's status from before the call together with
                        // the throwable.
                        toStateActionObservable(ParticipantListStatus.Error(state.status, t))
                    }
            }
    }

    /**
     * Mirror of blockParticipant: on success the participant is marked joined and the list is
     * rebuilt by onParticipantsUnblocked.
     */
    fun unblockParticipant(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, cursor ->
        actions.filter(Epics.ofType("PARTICIPANT_LIST_UNBLOCK"))
            .switchMap { action ->
                val participantsToUnblock = listOf(action.values[0] as ChatParticipant)
                val state = cursor.state.participants()

                val participantIds = participantsToUnblock.map { it.id }

                rpcApi.unblockParticipants(state.conversationId, participantIds)
                    .andThen(Observable.just(onParticipantsUnblocked(state, participantsToUnblock.asJoined())))
                    .onErrorResumeNext { t ->
                        Timber.e(t, "Unable to unblock participants $participantsToUnblock")
                        toStateActionObservable(ParticipantListStatus.Error(state.status, t))
                    }
            }
    }

    /**
     * Fetches the first page for the conversation id and statuses in the action's first two
     * values, without reading the current state; the page replaces the loaded list rather than
     * merging into it.
     */
    fun reload(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, _ ->
        actions.filter(Epics.ofType("PARTICIPANT_LIST_RELOAD"))
            .switchMap { action ->
                val conversationId = action.values[0] as String
                val statuses = action.values[1] as ChatParticipantStatuses
                // 50 is the page size requested for the first page.
                rpcApi.fetchParticipantsInitial(conversationId, 50, statuses)
                    .flatMapObservable { toStateActionObservable(it) }
                    .onErrorResumeNext { t ->
                        Timber.e(t, "Unable to reload participants")
                        // The prior status is fixed to Reloading here because no state snapshot is
                        // taken.
                        toStateActionObservable(ParticipantListStatus.Error(ParticipantListStatus.Reloading, t))
                    }
            }
    }

    fun loadMore(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, cursor ->
        actions.filter(Epics.ofType("PARTICIPANT_LIST_LOAD_MORE"))
            .switchMap {
                val state = cursor.state.participants()
                // With no nextCursor there is nothing to fetch, and the epic emits nothing for
                // this action.
                state.nextCursor?.let { nextCursor ->
                    rpcApi.fetchParticipantsPage(nextCursor)
                        .flatMapObservable { toStateActionObservable(it, state.participants) }
                        .onErrorResumeNext { t ->
                            Timber.e(t, "Unable to load next participants page")
                            toStateActionObservable(ParticipantListStatus.Error(state.status, t))
                        }
                } ?: Observable.empty<Action>()
            }
    }

    /**
     * Only an Error status produces output, and it is answered at once with an Idle status; any
     * other status emits nothing.
     */
    fun updateStatus(): AppStageEpic = AppStageEpic { actions, _ ->
        actions.filter(Epics.ofType("PARTICIPANT_LIST_UPDATE_STATUS"))
            .switchMap { action ->
                when (action.values[0] as ParticipantListStatus) {
                    is ParticipantListStatus.Error -> toStateActionObservable(ParticipantListStatus.Idle)
                    else -> Observable.empty<Action>()
                }
            }
    }

    /**
     * When the left conversation is the one whose participants are loaded, emits an empty list
     * with no next page, no cursor and a total of 0; other conversations are ignored.
     */
    fun onConversationLeft(): AppStageEpic = AppStageEpic { actions, cursor ->
        actions.filter(Epics.ofType("CONVERSATION_LEFT"))
            .switchMap { action ->
                val conversationId = cursor.state.participants().conversationId
                (action.values[0] as Conversation)
                    .takeIf { it.id == conversationId }
                    ?.let { participantListActions.onListUpdated(emptyList(), false, null, 0).toObservable() }
                    ?: Observable.empty<Action>()
            }
    }

    /**
     * Copies each participant with the status string set locally; the RPC result is not read for
     * the new status.
     */
    private fun List<ChatParticipant>.asBlocked() = map { it.copy(status = "blocked") }

    private fun List<ChatParticipant>.asJoined() = map { it.copy(status = "joined") }

    /**
     * Chooses how to patch the list from the statuses it shows. With both blocked and joined,
     * entries are replaced in place and the total is unchanged. With joined only, blocked ones are
     * removed and the total drops by the number actually removed: a total of 57 with the
     * participant loaded becomes 56, or stays 57 if it was not loaded. With blocked only, entries
     * are merged and the total grows by the number appended, so going from 10 loaded to 11 raises
     * 57 to 58. Any other filter only resets the status to Idle.
     */
    private fun onParticipantsBlocked(state: ParticipantListState, blockedParticipants: List<ChatParticipant>): Action = with(state) {
        val toBlockIds = blockedParticipants.map { it.id }
        when {
            // The both-statuses check must come first, since either single check below would also
            // match that case.
            participantStatuses.statuses.containsAll(listOf("blocked", "joined")) -> {
                val mergedParticipantList = mergeParticipantLists(participants, blockedParticipants)
                return participantListActions.onListUpdated(
                    participants = mergedParticipantList,
                    hasNext = hasNext,
                    nextPageCursor = nextCursor,
                    totalCount = totalCount)
            }
            participantStatuses.statuses.contains("joined") -> {
                val filteredParticipantList = participants.filterIds(toBlockIds)
                return participantListActions.onListUpdated(
                    participants = filteredParticipantList,
                    hasNext = hasNext,
                    nextPageCursor = nextCursor,
                    totalCount = totalCount - (participants.size - filteredParticipantList.size))
            }
            participantStatuses.statuses.contains("blocked") -> {
                val mergedParticipantList = mergeParticipantLists(participants, blockedParticipants)
                return participantListActions.onListUpdated(
                    participants = mergedParticipantList,
                    hasNext = hasNext,
                    nextPageCursor = nextCursor,
                    totalCount = totalCount + (mergedParticipantList.size - participants.size))
            }
            else -> return participantListActions.updateStatus(ParticipantListStatus.Idle)
        }
    }

    /**
     * Same cases as onParticipantsBlocked with the roles swapped: a blocked-only list drops the
     * unblocked ones and lowers the total, a joined-only list gains them, and both keeps the
     * total.
     */
    private fun onParticipantsUnblocked(state: ParticipantListState, unblockedParticipants: List<ChatParticipant>): Action = with(state) {
        val toUnblockIds = unblockedParticipants.map { it.id }
        when {
            participantStatuses.statuses.containsAll(listOf("blocked", "joined")) -> {
                val mergedParticipantList = mergeParticipantLists(participants, unblockedParticipants)
                return participantListActions.onListUpdated(
                    participants = mergedParticipantList,
                    hasNext = hasNext,
                    nextPageCursor = nextCursor,
                    totalCount = totalCount)
            }
            participantStatuses.statuses.contains("blocked") -> {
                val filteredParticipantList = participants.filterIds(toUnblockIds)
                return participantListActions.onListUpdated(
                    participants = filteredParticipantList,
                    hasNext = hasNext,
                    nextPageCursor = nextCursor,
                    totalCount = totalCount - (participants.size - filteredParticipantList.size))
            }
            participantStatuses.statuses.contains("joined") -> {
                val mergedParticipantList = mergeParticipantLists(participants, unblockedParticipants)
                return participantListActions.onListUpdated(
                    participants = mergedParticipantList,
                    hasNext = hasNext,
                    nextPageCursor = nextCursor,
                    totalCount = totalCount + (mergedParticipantList.size - participants.size))
            }
            else -> return participantListActions.updateStatus(ParticipantListStatus.Idle)
        }
    }

    /**
     * Removes every participant whose id is in ids, doing a linear lookup for each element.
     */
    private fun List<ChatParticipant>.filterIds(ids: List<String>) = filterNot { ids.contains(it.id) }

    private fun toStateActionObservable(status: ParticipantListStatus): Observable<Action> =
        participantListActions.updateStatus(status).toObservable()

    /**
     * Uses the response's page as the whole list, discarding any loaded entries.
     */
    private fun toStateActionObservable(response: PaginatedListResponse<ChatParticipant>): Observable<Action> =
        response.run {
            participantListActions.onListUpdated(
                participants = items,
                hasNext = hasNext,
                nextPageCursor = nextPageCursor,
                totalCount = totalCount).toObservable()
    }

    /**
     * savedParticipants goes first so the loaded order is kept and new items follow.
     */
    private fun toStateActionObservable(response: PaginatedListResponse<ChatParticipant>, savedParticipants: List<ChatParticipant>): Observable<Action> =
        response.run {
            val mergedParticipantList = mergeParticipantLists(savedParticipants, items)

            participantListActions.onListUpdated(
                participants = mergedParticipantList,
                hasNext = hasNext,
                nextPageCursor = nextPageCursor,
                totalCount = totalCount).toObservable()
        }

    // Replaces entries with a matching id in place and appends the others.
    private fun mergeParticipantLists(current: List<ChatParticipant>, participants: List<ChatParticipant>): List<ChatParticipant> {
        // Works on a copy, so the caller's list is not modified.
        val result = current.toMutableList()
        for (participant in participants) {
            // Linear search for each incoming participant, so the merge costs the current size
            // times the incoming size.
            var index = -1
            for (i in result.indices) {
                if (result[i].id == participant.id) {
                    index = i
                    break
                }
            }
            if (index == -1) {
                result.add(participant)
            } else {
                // Replacing keeps the original position; if participants repeats an id, the last
                // occurrence wins.
                result[index] = participant
            }
        }
        return result
    }
}
