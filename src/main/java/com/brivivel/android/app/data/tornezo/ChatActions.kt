/*
 * Declares the chat's action factories, one interface per part: messages, conversation-creation
 * permissions, conversations, conversation search and participant lists. Each method returns an
 * Action. ChatReducers reads the chat, conversation, search and permission actions by type and
 * takes their values by position, for example a page of messages as value 0, so each factory's
 * arguments have to keep that order.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.PaginatedListResponse
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.model.chat.ChatParticipantStatuses
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.model.chat.ConversationConfig
import com.brivivel.android.app.model.chat.ConversationCreationPermissions
import com.brivivel.android.app.model.chat.ConversationDescription
import com.brivivel.android.app.model.chat.ConversationOutline
import com.brivivel.android.app.model.chat.messages.Message
import com.brivivel.android.app.model.chat.messages.TextMessage
import com.yheriatovych.tornezo.Action

/** The chat's actions, CHAT_<NAME>. */
interface ChatActions {
    fun open(conversationId: String): Action
    fun reload(after: Int?, messageIds: List<String>?): Action
    fun loadNew(): Action
    fun loadOld(): Action
    fun readMessage(message: Message): Action
    /**
     * The chat reducer adds the message at once with status "sending", or swaps it in for its
     * earlier copy.
     */
    fun sendMessage(message: TextMessage): Action
    fun removeMessage(message: TextMessage): Action
    /**
     * A new page goes in front of the held messages, with ids already held dropped.
     */
    fun newLoaded(page: PaginatedListResponse<Message>): Action
    /**
     * An old page is appended, and its cursor and hasNext become the ones for older messages.
     */
    fun oldLoaded(page: PaginatedListResponse<Message>): Action
    /**
     * A reloaded page replaces the messages and clears the loading flag.
     */
    fun reloaded(page: PaginatedListResponse<Message>): Action
    fun notifyRead(message: Message): Action
    fun messageUpdated(message: TextMessage): Action
}

interface ChatPermissionsActions {
    fun update(): Action
    fun updated(permissions: ConversationCreationPermissions): Action
}

interface ConversationActions {
    fun update(id: String): Action
    fun create(config: ConversationConfig): Action
    fun addParticipants(conversation: Conversation, participants: List<ChatParticipant>): Action
    fun clear(conversation: Conversation): Action
    fun edit(conversation: Conversation, description: ConversationDescription): Action
    fun join(conversation: Conversation): Action
    fun leave(conversation: Conversation, userId: String): Action
    fun switchMute(conversation: Conversation): Action
    fun updated(conversation: Conversation): Action
    fun created(conversation: Conversation): Action
    fun edited(conversation: Conversation): Action
    fun left(conversation: Conversation): Action
    fun cleared(conversation: Conversation): Action
    fun error(conversation: Conversation, status: ConversationStatus, error: Throwable): Action
    fun clearStatus(conversation: Conversation): Action
}

/**
 * Each request sets one of these and keeps the previous one; IDLE comes back only with
 * clearStatus.
 */
enum class ConversationStatus { IDLE, UPDATING, CLEARING, CREATING, EDITING, LEAVING }

interface ConversationSearchActions {
    fun byParticipants(participantIds: List<String>): Action
    fun clear(): Action
    fun onSearchCompleted(conversations: List<ConversationOutline>): Action
    fun onSearchFailed(error: Throwable): Action
}

interface ParticipantListActions {
    fun reload(conversationId: String, statuses: ChatParticipantStatuses): Action
    fun loadMore(): Action
    fun block(participant: ChatParticipant): Action
    fun unblock(participant: ChatParticipant): Action
    fun onListUpdated(participants: List<ChatParticipant>, hasNext: Boolean, nextPageCursor: String?, totalCount: Int): Action
    fun updateStatus(status: ParticipantListStatus): Action
}
