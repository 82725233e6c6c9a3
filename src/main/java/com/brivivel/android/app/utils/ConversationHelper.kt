/*
 * Answers the chat screens' questions about one conversation: its title, its unread counter and
 * that counter's color, its icon or a placeholder, and whether it is muted, direct, open for
 * sending or needing a join. Sending and joining depend on action names listed in the
 * conversation's options, and the direct check compares its type with "direct".
 */
package com.brivivel.android.app.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.brivivel.android.app.R
import com.brivivel.android.app.model.chat.Conversation

/** What the chat shows of a conversation. */
class ConversationHelper(val conversation: Conversation) {

    /** Its title, or the names of the others in it. */
    fun getTitle(context: Context): String? = conversation.title
            ?: conversation.participants.joinToString(", ") { it.name }.takeIf { it.isNotEmpty() }

    /**
     * A muted conversation's counter is drawn steel, any other salmon.
     */
    fun getCounterColor(context: Context): Int =
            ContextCompat.getColor(context, if (isMuted()) R.color.steel else R.color.salmon)

    fun unreadMessagesCount(): Int = conversation.unreadCount

    /**
     * A steel circle size pixels across, shown in place of the icon.
     */
    fun getConversationIconPlaceholder(context: Context, size: Int): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(ContextCompat.getColor(context, R.color.steel))
        setSize(size, size)
    }

    fun getConversationIconUrl(): String? = conversation.picture

    fun isConversationActive() = "sendMessage" in conversation.options

    fun isMuted() = conversation.muted

    fun isJoinRequired() = "joinConversation" in conversation.options

    fun isDirectConversation() = conversation.type == "direct"
}
