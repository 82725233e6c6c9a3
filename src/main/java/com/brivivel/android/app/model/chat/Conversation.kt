package com.brivivel.android.app.model.chat

import android.os.Parcelable
import com.brivivel.android.app.model.chat.messages.TextMessage
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * A conversation: "direct" between two people, "private" for a group, "public" for anyone to join.
 * options names what the user may do in it ("sendMessage", "addParticipants", "invitePeople",
 * "joinConversation").
 */
@Parcelize
data class Conversation(val id: String = "",
                        val rev: String = "",
                        val type: String = "direct",
                        val title: String? = null,
                        val picture: String? = null,
                        val messages: @RawValue List<TextMessage> = emptyList(),
                        val muted: Boolean = false,
                        val participants: List<ChatParticipant> = emptyList(),
                        val participantsCount: Int = 0,
                        val unreadCount: Int = 0,
                        val event: ConversationEvent? = null,
                        val options: List<String> = emptyList()) : Parcelable {
    companion object {
        @JvmStatic
        fun empty() = Conversation()
    }
}

fun Conversation.isParticipantsAddingAllowed() = "addParticipants" in options

fun Conversation.isPeopleInvitationAllowed() = "invitePeople" in options

fun Conversation.isPublic() = type == "public"

/** The event at which a conversation began. */
@Parcelize
data class ConversationEvent(val icon: String = "", val name: String = "") : Parcelable

/** What a new conversation is: its type and who is in it. */
data class ConversationConfig(val type: String = "direct", val participants: ConversationParty = ConversationParty())

data class ConversationParty(val include: List<String> = emptyList())

/** A conversation's title and picture, as they are edited. */
data class ConversationDescription(val title: String? = null, val picture: String? = null)

/** What the user may create: "createDirect", "createPrivate". */
data class ConversationCreationPermissions(val permissions: List<String> = emptyList())

/** A conversation as a search finds it. */
data class ConversationOutline(val id: String = "", val title: String? = null, val participants: List<ChatParticipant> = emptyList())
