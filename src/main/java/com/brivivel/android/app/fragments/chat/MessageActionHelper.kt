/*
 * Connects the chat's text input and send button to callbacks that the host registers, and
 * remembers which message a context menu was opened for. onMessageMenuOpen records that message,
 * onCreateMessageMenu shows items according to its state, and onMessageMenuItemClick either hands
 * it to the resend, copy or delete callback or starts an edit by loading its text into the input.
 * While an edit is pending, the send button passes the trimmed text to onEdit instead of onSend,
 * and closeEditor abandons the edit. A message must be recorded before the menu is built or
 * clicked, or both return early.
 */
package com.brivivel.android.app.fragments.chat

import android.content.Context
import android.view.ContextMenu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.brivivel.android.app.R
import com.brivivel.android.app.model.chat.messages.TextMessage
import com.brivivel.android.app.utils.ConversationHelper
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.widget.StatefulEditText

/**
 * The message input of the chat and the menu of a message: sending, and editing, resending,
 * copying or deleting the message whose menu was opened.
 */
class MessageActionHelper(view: View) {
    private val input: StatefulEditText = view.findViewById(R.id.message_edit_text)
    private val sendButton: ImageView = view.findViewById(R.id.send_button)
    /**
     * Null until setConversationHelper runs; until then onResume leaves the input's enabled state
     * alone.
     */
    private var conversationHelper: ConversationHelper? = null
    /**
     * Set only by onMessageMenuOpen and never cleared here, so menu building and clicks act on the
     * last message recorded.
     */
    private var menuMessage: TextMessage? = null
    /**
     * Non-null while an edit is pending; it decides whether a send goes to onEdit or onSend.
     */
    private var editedMessage: TextMessage? = null
    /**
     * The callbacks default to no-ops, so taps before the host registers its actions do nothing.
     */
    private var onSend: (String) -> Unit = {}
    private var onEdit: (String, TextMessage?) -> Unit = { _, _ -> }
    private var onResend: (TextMessage) -> Unit = {}
    private var onCopy: (TextMessage) -> Unit = {}
    private var onDelete: (TextMessage) -> Unit = {}

    init {
        sendButton.setOnClickListener {
            // Null text becomes empty and surrounding whitespace is dropped, so a blank input
            // sends nothing and leaves a pending edit in place.
            val text = input.text?.toString()?.trim().orEmpty()
            if (text.isNotEmpty()) {
                // The pending edit is captured and cleared before the input is emptied and the
                // callback runs, so the helper is already out of edit mode when onEdit sees the
                // message.
                val edited = editedMessage
                editedMessage = null
                input.text = null
                if (edited != null) onEdit(text, edited) else onSend(text)
            }
        }
    }

    fun setConversationHelper(helper: ConversationHelper) {
        conversationHelper = helper
        // The input can be typed into only while the conversation is active.
        input.isEnabled = helper.isConversationActive()
    }

    fun setOnSendAction(action: (String) -> Unit) { onSend = action }
    fun setOnEditAction(action: (String, TextMessage?) -> Unit) { onEdit = action }
    fun setOnResendAction(action: (TextMessage) -> Unit) { onResend = action }
    fun setOnCopyAction(action: (TextMessage) -> Unit) { onCopy = action }
    fun setOnDeleteAction(action: (TextMessage) -> Unit) { onDelete = action }

    /** A sent message holds the input until it shows in the list. */
    fun freezeMessageInput(freeze: Boolean) {
        // Only the button is disabled; the text stays editable while frozen.
        sendButton.isEnabled = !freeze
    }

    fun onResume(fragment: Fragment) {
        // Re-reads the conversation's state on each resume so the input follows it; without a
        // helper nothing changes.
        conversationHelper?.let { input.isEnabled = it.isConversationActive() }
    }

    fun onPause(fragment: Fragment) {
        Utils.hideKeyboard(fragment.context, input)
    }

    fun onMessageMenuOpen(message: TextMessage) {
        menuMessage = message
    }

    /** Edit and delete for a sent message, resend for one that failed, copy for any. */
    fun onCreateMessageMenu(context: Context, menu: ContextMenu, inflater: MenuInflater) {
        // Without a recorded message no menu is inflated at all.
        val message = menuMessage ?: return
        inflater.inflate(R.menu.menu_chat_message, menu)
        // A message counts as sent when its id is non-empty and it has no event; for example an
        // empty id hides both edit and delete.
        val sent = message.id.isNotEmpty() && message.event == null
        menu.findItem(R.id.message_edit).isVisible = sent
        menu.findItem(R.id.message_delete).isVisible = sent
        // Resend appears only for the exact status "internal-failed".
        menu.findItem(R.id.message_resend).isVisible = message.status == "internal-failed"
    }

    fun onMessageMenuItemClick(item: MenuItem): Boolean {
        // Returning false lets the caller pass the click on to other handlers.
        val message = menuMessage ?: return false
        when (item.itemId) {
            R.id.message_edit -> {
                // Choosing edit only loads the text and opens the keyboard; the change goes out on
                // the next tap of send.
                editedMessage = message
                input.setText(message.content.text)
                showMessageInputWithKeyboard()
            }
            R.id.message_resend -> onResend(message)
            R.id.message_copy -> onCopy(message)
            R.id.message_delete -> onDelete(message)
            else -> return false
        }
        return true
    }

    /** Ends an edit that is under way; false when there was none. */
    fun closeEditor(): Boolean {
        // With no edit pending the input is left untouched.
        editedMessage ?: return false
        editedMessage = null
        // Abandoning an edit also discards the loaded text.
        input.text = null
        return true
    }

    fun showMessageInputWithKeyboard() = Utils.requestFocusAndKeyboard(input)

    fun makeInputInactive() {
        // Focus is cleared before the keyboard is hidden so the input no longer holds it.
        input.clearFocus()
        Utils.hideKeyboard(input.context, input)
    }
}
