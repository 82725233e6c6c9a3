/*
 * Reduces the chat's slices, each by the action's type string, and returns the same state for any
 * type it does not know. Messages are held newest first: new pages and a sent message go in front,
 * and older pages go at the end. Every list set through withMessages also gets a newCursor from
 * the newest message that has an id. CONVERSATION_CLEARED empties the open chat when its id
 * matches, and also the conversation held in the conversations slice.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.PaginatedListResponse
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.model.chat.ConversationCreationPermissions
import com.brivivel.android.app.model.chat.messages.Message
import com.brivivel.android.app.model.chat.messages.TextMessage
import com.yheriatovych.tornezo.Reducer

/** The reducers of the chat's slices of the state. */
object ChatReducers {

    /**
     * Opening the conversation already open keeps its messages; another id starts a fresh
     * ChatState with only that id.
     */
    @JvmField
    val chat = Reducer<ChatState> { state, action ->
        when (action.type) {
            "CHAT_OPEN" -> if (state.conversationId == action.getValue(0)) state else ChatState(conversationId = action.getValue(0))
            "CHAT_RELOAD" -> state.copy(loading = true)
            "CHAT_RELOADED" -> action.getValue<PaginatedListResponse<Message>>(0).let {
                // The reloaded page replaces all held messages; its cursor and hasNext are for the
                // older page.
                state.copy(oldCursor = it.nextPageCursor, hasOld = it.hasNext, loading = false).withMessages(it.items)
            }
            "CHAT_NEW_LOADED" -> state.withMessages(action.getValue<PaginatedListResponse<Message>>(0).items
                    .filter { new -> state.messages.none { it.id == new.id } } + state.messages)
            "CHAT_OLD_LOADED" -> action.getValue<PaginatedListResponse<Message>>(0).let {
                // Appends without the duplicate check of CHAT_NEW_LOADED, which turns held [m5,
                // m4] and page [m6, m5] into [m6, m5, m4] and keeps the held m5.
                state.copy(oldCursor = it.nextPageCursor, hasOld = it.hasNext, messages = state.messages + it.items)
            }
            "CHAT_NOTIFY_READ" -> action.getValue<Message>(0).let { read -> state.copy(messages = state.messages.map { if (it.id == read.id) read else it }) }
            "CHAT_SEND_MESSAGE" -> state.withMessage(action.getValue<TextMessage>(0).copy(status = "sending"))
            "CHAT_MESSAGE_UPDATED" -> state.withMessage(action.getValue(0))
            "CHAT_REMOVE_MESSAGE" -> action.getValue<TextMessage>(0).let { removed -> state.copy(messages = state.messages.filterNot { it.sameAs(removed) }) }
            "CONVERSATION_CLEARED" -> if (action.getValue<Conversation>(0).id == state.conversationId) state.withMessages(emptyList()) else state
            else -> state
        }
    }

    /** The same message: by its id, or one not sent yet (no id) by its tag, which the server's copy keeps. */
    private fun Message.sameAs(message: TextMessage) =
            if (id.isEmpty()) this is TextMessage && tag == message.tag else id == message.id

    /** The message replaces its earlier copies in the place of the first, or comes in as the newest. */
    private fun ChatState.withMessage(message: TextMessage): ChatState {
        // sameAs looks at the held message's id: a held message with no id matches by tag, so a
        // server copy with an id replaces the unsent copy that shares its tag.
        val at = messages.indexOfFirst { it.sameAs(message) }
        // Example: in held [a, x, b, x2], where x and x2 are both the same as message, index 1
        // stays, x2 goes and x becomes message, giving [a, message, b]; with no copy, [a, b]
        // becomes [message, a, b].
        return withMessages(if (at < 0) listOf(message) + messages
                            else messages.filterIndexed { i, it -> i == at || !it.sameAs(message) }.map { if (it.sameAs(message)) message else it })
    }

    /**
     * For conversation c1 holding [unsent, m9, m8] the cursor is "c1/new/m9"; with no message that
     * has an id, it ends in "/new/".
     */
    private fun ChatState.withMessages(messages: List<Message>) =
            copy(messages = messages, newCursor = "$conversationId/new/" + (messages.firstOrNull { it.id.isNotEmpty() }?.id ?: ""))

    /**
     * Requests only move the status and keep the last one as previousStatus, while answers only
     * replace the conversation. The status, e.g. CREATING, therefore stays until
     * CONVERSATION_CLEAR_STATUS.
     */
    @JvmField
    val conversations = Reducer<ConversationsState> { state, action ->
        fun status(status: ConversationStatus) = state.copy(previousStatus = state.currentStatus, currentStatus = status)
        when (action.type) {
            "CONVERSATION_UPDATE", "CONVERSATION_JOIN", "CONVERSATION_SWITCH_MUTE", "CONVERSATION_ADD_PARTICIPANTS" -> status(ConversationStatus.UPDATING)
            "CONVERSATION_CREATE" -> status(ConversationStatus.CREATING)
            "CONVERSATION_CLEAR" -> status(ConversationStatus.CLEARING)
            "CONVERSATION_EDIT" -> status(ConversationStatus.EDITING)
            "CONVERSATION_LEAVE" -> status(ConversationStatus.LEAVING)
            "CONVERSATION_UPDATED", "CONVERSATION_CREATED", "CONVERSATION_EDITED", "CONVERSATION_LEFT" -> state.copy(conversation = action.getValue(0))
            "CONVERSATION_CLEARED" -> state.copy(conversation = action.getValue<Conversation>(0).copy(messages = emptyList()))
            "CONVERSATION_CLEAR_STATUS" -> status(ConversationStatus.IDLE)
            else -> state
        }
    }

    /**
     * Completed and Error wrap the status they follow, such as the SearchByParticipants that
     * started the search. Completed replaces the results, Error keeps the earlier ones, and CLEAR
     * starts over.
     */
    @JvmField
    val conversationSearch = Reducer<ConversationSearchState> { state, action ->
        when (action.type) {
            "CONVERSATION_SEARCH_BY_PARTICIPANTS" -> state.copy(status = ConversationSearchStatus.SearchByParticipants(action.getValue(0)))
            "CONVERSATION_SEARCH_ON_SEARCH_COMPLETED" -> ConversationSearchState(action.getValue(0), ConversationSearchStatus.Completed(state.status))
            "CONVERSATION_SEARCH_ON_SEARCH_FAILED" -> state.copy(status = ConversationSearchStatus.Error(action.getValue(0), state.status))
            "CONVERSATION_SEARCH_CLEAR" -> ConversationSearchState()
            else -> state
        }
    }

    /**
     * UPDATED builds a fresh state from the permissions as a set, so duplicates drop out.
     */
    @JvmField
    val chatPermissions = Reducer<ChatPermissionsState> { state, action ->
        when (action.type) {
            "CHAT_PERMISSIONS_UPDATE" -> state.copy(updating = true)
            "CHAT_PERMISSIONS_UPDATED" -> ChatPermissionsState(action.getValue<ConversationCreationPermissions>(0).permissions.toSet())
            else -> state
        }
    }

    /**
     * Built once, when ChatReducers is first used.
     */
    @JvmField
    val participants: Reducer<ParticipantListState> = ParticipantListReducer.create()
}
