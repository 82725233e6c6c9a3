/*
 * Runs a group conversation's details screen against the app store. Each control posts a
 * ConversationActions or ParticipantListActions call, and show, subscribed while the screen is
 * started, brings the held conversation up to date from the state. The participant list loads the
 * conversation's joined and blocked participants, reloads when the participant count changes, and
 * pages on scroll only while the list is idle. Once the state marks the conversation as left, the
 * screen stops listening and pops itself.
 */
package com.brivivel.android.app.fragments.chat

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.chat.participants.ChatParticipantAdapter
import com.brivivel.android.app.data.tornezo.AppStageState
import com.brivivel.android.app.data.tornezo.ConversationActions
import com.brivivel.android.app.data.tornezo.isLeft
import com.brivivel.android.app.data.tornezo.ParticipantListActions
import com.brivivel.android.app.data.tornezo.ParticipantListStatus
import com.brivivel.android.app.data.tornezo.post
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.chat.ChatParticipantStatuses
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.model.chat.ConversationDescription
import com.brivivel.android.app.model.chat.messages.TextMessage
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.ConversationParams
import com.brivivel.android.app.ui.navigation.params.SelectParticipantsParams
import com.brivivel.android.app.widget.listeners.LoadMoreScrollListener

/**
 * A group conversation's details: its title, people added, muting, clearing and leaving, and its
 * participants a page at a time, blocked and unblocked. Each control dispatches its action; the
 * screen closes once the conversation is left.
 */
class GroupChatDetailsFragment : BaseAppFragmentKt() {
    private val component get() = (requireContext().applicationContext as BaseBrivivelApplication).component
    private val store get() = component.appStageStore
    /**
     * Replaced by show whenever the store's conversation with the same id differs, so click
     * handlers, which read it at click time, act on the latest copy.
     */
    private lateinit var conversation: Conversation
    /**
     * Kept so show can call its onScrolled directly after a page arrives.
     */
    private lateinit var endOfList: LoadMoreScrollListener
    /**
     * A tap toggles blocking: the status blocked unblocks, and any other status blocks.
     */
    private val adapter = ChatParticipantAdapter(null) { participant ->
        store.post<ParticipantListActions> { if (participant.status == "blocked") it.unblock(participant) else it.block(participant) }
    }

    override fun getLayoutResource() = R.layout.fragment_group_chat_details

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val params = arguments!!.getParcelable<ContentParams>("content_params") as ConversationParams
        // The store's current conversation is used when its id matches; otherwise the one passed
        // in the arguments is used.
        conversation = store.state.conversationState().conversation.takeIf { it.id == params.conversation.id } ?: params.conversation
        val title = view.findViewById<EditText>(R.id.title_edit_text).apply { setText(conversation.title) }
        view.findViewById<View>(R.id.save_title).setOnClickListener {
            // Saves the title as typed at click time, with null as the description's second value.
            store.post<ConversationActions> { it.edit(conversation, ConversationDescription(title.text.toString(), null)) }
        }
        view.findViewById<View>(R.id.add_participants).setOnClickListener {
            // Adding people reuses the participant picker with this conversation, limited to
            // CONVERSATION_LIMIT people.
            contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.SELECT_PARTICIPANTS,
                    SelectParticipantsParams(getString(R.string.add_participants), ChatScreens.CONVERSATION_LIMIT, conversation)))
        }
        view.findViewById<View>(R.id.mute).setOnClickListener { store.post<ConversationActions> { it.switchMute(conversation) } }
        // The copy passed to clear keeps only the TextMessage entries of the chat state.
        view.findViewById<View>(R.id.clear_history).setOnClickListener {
            // up to the newest message that the chat shows
            store.post<ConversationActions> { it.clear(conversation.copy(messages = store.state.chatState().messages.filterIsInstance<TextMessage>())) }
        }
        view.findViewById<View>(R.id.leave).setOnClickListener {
            // Leaving passes the signed-in user's profile id; show closes the screen once the
            // state marks the conversation as left.
            store.post<ConversationActions> { it.leave(conversation, component.userProfileProvider.profile().id()) }
        }
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        endOfList = object : LoadMoreScrollListener(2, list.layoutManager as LinearLayoutManager) {
            override fun loadMore() {
                // Skipped unless the list status is Idle, so scrolling during a load asks for
                // nothing more.
                if (store.state.participants().status == ParticipantListStatus.Idle) store.post<ParticipantListActions> { it.loadMore() }
            }
        }
        list.addOnScrollListener(endOfList)
        // The first page is requested at every view creation, before show starts at onStart.
        reloadParticipants()
    }

    override fun onStart() {
        super.onStart()
        showStates(::show)
    }

    private fun reloadParticipants() =
            store.post<ParticipantListActions> { it.reload(conversation.id, ChatParticipantStatuses(listOf("joined", "blocked"))) }

    private fun show(state: AppStageState) {
        val conversations = state.conversationState()
        // Only the store's conversation with the same id counts, and only when it differs from the
        // held copy; a count going from 4 to 6, for example, swaps the copy and reloads the list.
        if (conversations.conversation.id == conversation.id && conversations.conversation != conversation) {
            // the participants follow the conversation: those added come in
            val added = conversations.conversation.participantsCount != conversation.participantsCount
            conversation = conversations.conversation
            if (added) reloadParticipants()
        }
        // Listening stops before the screen closes, so no later state reaches a screen that is
        // being popped.
        if (conversations.isLeft(conversation.id)) {
            stopShowingStates()
            closeFragment()
            return
        }
        // The button names the opposite of the muted flag, so a muted conversation shows unmute.
        view?.findViewById<Button>(R.id.mute)?.setText(if (conversation.muted) R.string.unmute else R.string.mute)
        // Participants are shown only when the state's list belongs to this conversation.
        if (state.participants().conversationId == conversation.id) {
            adapter.participants = state.participants().participants
            // a page whose end is in sight asks for the next one, as a scroll to its end does
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.let { list -> list.post { endOfList.onScrolled(list, 0, 0) } }
        }
    }
}
