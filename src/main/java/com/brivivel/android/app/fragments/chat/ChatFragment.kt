/*
 * A chat screen that gives its base class a presenter backed by the app store and the app's
 * colours, and fills the subtitle from the conversation.
 */
package com.brivivel.android.app.fragments.chat

import android.content.Context
import android.widget.TextView
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.data.tornezo.meta.AppearanceSettings
import com.brivivel.android.app.mvp.chat.ChatPresenterImpl
import com.brivivel.android.app.utils.Utils

/** The chat of a conversation; its subtitle counts the people in a group. */
class ChatFragment : BaseChatFragment() {

    override fun getLayoutResource() = R.layout.fragment_chat

    /**
     * The presenter and colours are set before the base class's onAttach runs.
     */
    override fun onAttach(context: Context) {
        val component = (context.applicationContext as BaseBrivivelApplication).component
        chatPresenter = ChatPresenterImpl(context, component.appStageStore)
        colorsCursor = AppearanceSettings.colorsCursor(context)
        super.onAttach(context)
    }

    /**
     * A direct conversation passes null and so hides the subtitle; a group shows its count, for
     * example 3 through the participants_count plural for three participants.
     */
    override fun setSubtitleView(subtitleView: TextView) {
        val count = conversationHelper.conversation.participantsCount
        Utils.setValueOrHide(if (conversationHelper.isDirectConversation()) null
                             else resources.getQuantityString(R.plurals.participants_count, count, count), subtitleView)
    }
}
