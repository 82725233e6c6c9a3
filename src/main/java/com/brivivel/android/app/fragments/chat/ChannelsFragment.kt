package com.brivivel.android.app.fragments.chat

import com.brivivel.android.app.data.tornezo.AppStageState
import com.brivivel.android.app.data.tornezo.ConversationActions
import com.brivivel.android.app.data.tornezo.ConversationStatus
import com.brivivel.android.app.data.tornezo.post
import com.brivivel.android.app.fragments.base.TextListFragment
import com.brivivel.android.app.model.chat.Channel
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.ConversationParams
import com.brivivel.android.app.utils.ConversationHelper

/** The user's channels, as the menu loaded them; a tap opens a channel's conversation, joined first when the user is not in it. */
class ChannelsFragment : TextListFragment<Channel>() {
    private val store get() = component.appStageStore
    private var opening: String? = null
    private var joining = false

    override fun items() = component.channelListProvider.channelListUpdates()

    override fun text(item: Channel) = item.name()

    override fun onStart() {
        super.onStart()
        showStates(::show)
    }

    override fun onItemClick(item: Channel) {
        opening = item.id()
        joining = false
        store.post<ConversationActions> { it.update(item.id()) }
    }

    /** The channel's conversation, once it is in the state: joined first where the user may join it, then opened. */
    private fun show(state: AppStageState) {
        val conversations = state.conversationState()
        val conversation = conversations.conversation
        if (conversation.id != opening || conversations.previousStatus != ConversationStatus.UPDATING
                || conversations.currentStatus != ConversationStatus.IDLE) return
        when {
            !ConversationHelper(conversation).isJoinRequired() -> {
                opening = null
                contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.CONVERSATION, ConversationParams(conversation)))
            }
            !joining -> {
                joining = true
                store.post<ConversationActions> { it.join(conversation) }
            }
            // the join failed
            else -> opening = null
        }
    }
}
