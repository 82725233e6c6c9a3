/*
 * Declares the chat presenter's commands and the View callbacks it reports through: conversation
 * changes, leaving, progress, list diffs and scrolling. attachView starts the work for one
 * conversation, and detachView stops the callbacks.
 */
package com.brivivel.android.app.mvp.chat

import com.brivivel.android.app.adapters.chat.ChatItem
import com.brivivel.android.app.adapters.chat.ChatListDiffEvaluator
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.model.chat.messages.TextMessage
import com.brivivel.android.app.utils.ConversationHelper

/** The chat of one conversation: its messages and what is done with them. */
interface ChatPresenter {
    /**
     * Forgets the rows shown, so the next list counts as the first.
     */
    fun clearViewState()
    fun attachView(view: View, conversation: Conversation)
    fun detachView()
    /**
     * Replaces the presenter's record of the shown rows and whether the event row may appear, then
     * recomputes them from the current state.
     */
    fun updateMessageList(items: List<ChatItem>, showEventLabel: Boolean)
    fun readMessage(message: TextMessage)
    fun sendMessage(text: String)
    fun editMessage(message: TextMessage, text: String)
    fun resendMessage(message: TextMessage)
    fun copyMessage(message: TextMessage)
    fun deleteMessage(message: TextMessage)
    fun loadPreviousMessages()
    fun loadNewMessages()

    interface View {
        fun onInvalidateMessageList()
        fun onConversationLeft()
        fun onConversationUpdated(conversationHelper: ConversationHelper)
        fun onShowProgress(show: Boolean)
        fun onMessageListScrollTo(position: Int)
        fun onMessageListUpdated(diffEvaluator: ChatListDiffEvaluator)
        fun onShowKeyboard()
    }
}
