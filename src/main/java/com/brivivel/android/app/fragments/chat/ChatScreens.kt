/*
 * Maps a content switch to the chat fragment that shows it, or to null when the content type is
 * not one of the chat types. Params are settled per type first, then the fragment is chosen from
 * the type and the class of the params. The params are then stored in the fragment's arguments
 * under content_params, where each chat screen reads them back.
 */
package com.brivivel.android.app.fragments.chat

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.brivivel.android.app.R
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.ConversationParams
import com.brivivel.android.app.ui.navigation.params.ParticipantListParams
import com.brivivel.android.app.ui.navigation.params.SelectParticipantsParams

/** The chat's screens for the content types that show them. */
object ChatScreens {
    /** How many people a new conversation from the menu, or those added to one, may take. */
    const val CONVERSATION_LIMIT = 10

    @JvmStatic
    fun screenFor(context: Context, switcherParams: SwitcherParams<*>): Fragment? {
        val params = when (switcherParams.contentType) {
            // The conversation list opens a participant picker titled new conversation, limited to
            // CONVERSATION_LIMIT people.
            ContentTypes.CONVERSATIONS -> SelectParticipantsParams(context.getString(R.string.new_conversation), CONVERSATION_LIMIT)
            // These types bring their params ready-made; params that are not ContentParams throw
            // here.
            ContentTypes.CONVERSATION, ContentTypes.SELECT_PARTICIPANTS, ContentTypes.SHOW_CHAT_PARTICIPANTS, ContentTypes.GROUP_CHAT_DETAILS ->
                switcherParams.params as ContentParams
            // the direct conversation with an attendee, made when it opens
            ContentTypes.DIRECT_CONVERSATION -> (switcherParams.params as Attendee).let {
                // The conversation is built with only its participants set, the attendee alone.
                ConversationParams(Conversation(participants = listOf(ChatParticipant(it.id(), it.name()))))
            }
            else -> return null
        }
        // GROUP_CHAT_DETAILS is checked by type first because its params are ConversationParams
        // and would otherwise pick ChatFragment; anything else, such as the
        // SelectParticipantsParams of CONVERSATIONS, gets SelectParticipantsFragment.
        val screen = when {
            switcherParams.contentType == ContentTypes.GROUP_CHAT_DETAILS -> GroupChatDetailsFragment()
            params is ParticipantListParams -> ChatParticipantsFragment()
            params is ConversationParams -> ChatFragment()
            else -> SelectParticipantsFragment()
        }
        return screen.apply { arguments = Bundle().apply { putParcelable("content_params", params) } }
    }
}
