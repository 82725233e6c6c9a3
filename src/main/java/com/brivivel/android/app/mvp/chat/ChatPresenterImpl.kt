/*
 * Drives one conversation's chat view from the AppStageState store: commands become posted
 * ChatActions or ConversationActions, and each emitted state is rendered on the main thread.
 * attachView either posts creation of a direct conversation or opens the existing one, then
 * subscribes. render adopts a created or updated conversation, reports leaving once, and rebuilds
 * the newest-first rows once loading ends. The rows last shown are kept in items, so the view
 * receives only changed lists, as a diff against them.
 */
package com.brivivel.android.app.mvp.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.chat.ChatItem
import com.brivivel.android.app.adapters.chat.ChatListDiffEvaluator
import com.brivivel.android.app.data.tornezo.AppStageState
import com.brivivel.android.app.data.tornezo.ChatActions
import com.brivivel.android.app.data.tornezo.ConversationActions
import com.brivivel.android.app.data.tornezo.ConversationStatus
import com.brivivel.android.app.data.tornezo.isLeft
import com.brivivel.android.app.data.tornezo.post
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.model.chat.ConversationConfig
import com.brivivel.android.app.model.chat.ConversationParty
import com.brivivel.android.app.model.chat.messages.MessageContent
import com.brivivel.android.app.model.chat.messages.TextMessage
import com.brivivel.android.app.utils.ConversationHelper
import com.brivivel.android.app.utils.rx.RxUtils
import com.yheriatovych.tornezo.Store
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.Calendar
import java.util.Date
import java.util.UUID

/** The chat over the app stage store: the view shows the chat slice and the conversation of the state. */
class ChatPresenterImpl(private val context: Context, private val store: Store<AppStageState>) : ChatPresenter {
    /**
     * Null while detached or after the conversation was left; every callback checks it.
     */
    private var view: ChatPresenter.View? = null
    private var subscription: Subscription? = null
    private var conversation = Conversation.empty()
    private var items: List<ChatItem> = emptyList()
    private var showEventLabel = true

    override fun clearViewState() {
        // With no rows kept, the next list counts as the first and scrolls to the top.
        items = emptyList()
    }

    override fun attachView(view: ChatPresenter.View, conversation: Conversation) {
        this.view = view
        this.conversation = conversation
        // left from its details meanwhile
        if (store.state.conversationState().isLeft(conversation.id)) return left()
        // a conversation without an id is the direct one with its participant, made first
        if (conversation.id.isEmpty()) {
            // Participant ids go into a direct conversation config; render opens the conversation
            // once creation settles.
            store.post<ConversationActions> { it.create(ConversationConfig("direct", ConversationParty(conversation.participants.map { p -> p.id }))) }
        } else {
            open()
        }
        // Subscribes after the create or open posts; observeOn keeps render, and so every view
        // call, on the main thread.
        subscription = RxUtils.asObservable(store)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state -> render(state) }
    }

    private fun open() {
        // Read before open is posted, so it tells whether the store already held this
        // conversation; messages reload only for a different conversation or an empty list.
        val opened = store.state.chatState().conversationId == conversation.id
        store.post<ChatActions> { it.open(conversation.id) }
        store.post<ConversationActions> { it.update(conversation.id) }
        if (!opened || store.state.chatState().messages.isEmpty()) store.post<ChatActions> { it.reload(-1, null) }
    }

    override fun detachView() {
        // The conversation and items stay, so a later attach diffs against the rows last shown.
        subscription?.unsubscribe()
        view = null
    }

    private fun render(state: AppStageState) {
        val view = view ?: return
        val conversations = state.conversationState()
        if (conversation.id.isEmpty()) {
            // Waits for a creation that finished: the status moved from CREATING to IDLE and the
            // store's conversation has an id.
            if (conversations.previousStatus == ConversationStatus.CREATING && conversations.currentStatus == ConversationStatus.IDLE
                    && conversations.conversation.id.isNotEmpty()) {
                conversation = conversations.conversation
                open()
                view.onConversationUpdated(ConversationHelper(conversation))
            }
            return
        }
        // Takes the store's version of this conversation whenever it differs from the one held,
        // and tells the view.
        if (conversations.conversation.id == conversation.id && conversations.conversation != conversation) {
            conversation = conversations.conversation
            view.onConversationUpdated(ConversationHelper(conversation))
        }
        if (conversations.isLeft(conversation.id)) return left()
        view.onShowProgress(state.chatState().loading)
        // Rows are rebuilt only when no load is running.
        if (!state.chatState().loading) showItems(state)
    }

    /** The chat closes once: later updates find no view. */
    private fun left() {
        val view = view ?: return
        this.view = null
        view.onConversationLeft()
    }

    private fun showItems(state: AppStageState) {
        val chat = state.chatState()
        // Skips states whose chat slice belongs to another conversation.
        if (chat.conversationId != conversation.id) return
        val newItems = chatItems(chat.messages.filterIsInstance<TextMessage>(), !chat.hasOld)
        if (newItems == items) return
        val first = items.isEmpty()
        // Scrolls to the top on the first fill or when the newest row changes, but not when older
        // rows are added after the last one.
        val newest = newItems.firstOrNull() != items.firstOrNull()
        // Built from the old and new rows before items is replaced.
        val evaluator = ChatListDiffEvaluator(items, newItems)
        items = newItems
        view?.onMessageListUpdated(evaluator)
        if (first || newest) view?.onMessageListScrollTo(0)
    }

    /** The rows, newest first: a status under a message not sent yet, a date above each day, the event at the top. */
    private fun chatItems(messages: List<TextMessage>, complete: Boolean): List<ChatItem> {
        val rows = mutableListOf<ChatItem>()
        messages.forEachIndexed { index, message ->
            when (message.status) {
                "sending" -> rows.add(ChatItem.MessageStatusItem(context.getString(R.string.message_sending), false, message))
                "internal-failed" -> rows.add(ChatItem.MessageStatusItem(context.getString(R.string.message_failed), true, message))
            }
            rows.add(when (message.event) {
                "joined", "left" -> ChatItem.ParticipantsItem(context.getString(if (message.event == "joined") R.string.joined_participants else R.string.left_participants)
                        + ": " + message.participants.joinToString(", ") { it.name }, message.event == "joined", message.participants, message)
                "picture" -> ChatItem.PictureItem(message.content.text, message)
                else -> ChatItem.MessageItem(message)
            })
            val older = messages.getOrNull(index + 1)
            // A date row follows the oldest message of each day: the next older message falls on
            // another day, or this is the last message and nothing older remains. For today 10:00,
            // today 09:00 and yesterday 18:00 with nothing older, date rows follow 09:00 and
            // 18:00; a message with no positive created time gets none.
            if (message.created > 0 && (older == null && complete || older != null && day(older.created) != day(message.created))) {
                rows.add(ChatItem.DateItem(Date(day(message.created))))
            }
        }
        // The event row closes the list only once all history is loaded and the view allows it.
        conversation.event?.takeIf { showEventLabel && complete }?.let { rows.add(ChatItem.EventItem(it)) }
        return rows
    }

    /**
     * Local midnight of the time in the device's default zone, in ms: 15:30 on a day gives 00:00
     * of that day.
     */
    private fun day(time: Long) = Calendar.getInstance().apply {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    override fun updateMessageList(items: List<ChatItem>, showEventLabel: Boolean) {
        this.items = items
        this.showEventLabel = showEventLabel
        showItems(store.state)
    }

    override fun readMessage(message: TextMessage) {
        // Only unseen messages that already have an id are marked read.
        if (!message.seen && message.id.isNotEmpty()) store.post<ChatActions> { it.readMessage(message) }
    }

    override fun sendMessage(text: String) = store.post<ChatActions> {
        // A new message has no id and is marked seen, so readMessage skips it; each send gets a
        // fresh random tag.
        it.sendMessage(TextMessage(conversationId = conversation.id, content = MessageContent(text), tag = UUID.randomUUID().toString(), seen = true))
    }

    override fun editMessage(message: TextMessage, text: String) =
            store.post<ChatActions> { it.sendMessage(message.copy(content = message.content.copy(text = text))) }

    override fun resendMessage(message: TextMessage) = store.post<ChatActions> { it.sendMessage(message) }

    override fun copyMessage(message: TextMessage) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText(null, message.content.text))
    }

    override fun deleteMessage(message: TextMessage) = store.post<ChatActions> { it.removeMessage(message) }

    override fun loadPreviousMessages() {
        // Asks for older messages only while the chat slice says some remain.
        if (store.state.chatState().hasOld) store.post<ChatActions> { it.loadOld() }
    }

    override fun loadNewMessages() = store.post<ChatActions> { it.loadNew() }
}
