/*
 * Shows a participant list handed over in its arguments, with the list's title above it and its
 * participants in a vertical list. Tapping a participant switches content to that participant's
 * badge, which slides up.
 */
package com.brivivel.android.app.fragments.chat

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.chat.participants.ChatParticipantAdapter
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.ChatParticipantParams
import com.brivivel.android.app.ui.navigation.params.ParticipantListParams
import com.brivivel.android.app.ui.navigation.transition.TransitionBuilder.buildActivityTransition
import com.brivivel.android.app.ui.navigation.transition.slideUp

/** The people of a chat's joined or left row, under its title; a tap opens one's profile. */
class ChatParticipantsFragment : BaseAppFragmentKt() {

    override fun getLayoutResource() = R.layout.fragment_chat_participants

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The arguments must hold a ParticipantListParams under content_params, as
        // ChatScreens.screenFor puts it there; any other params type throws on the cast.
        val params = arguments!!.getParcelable<ContentParams>("content_params") as ParticipantListParams
        view.findViewById<TextView>(R.id.title_text_view).text = params.title
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ChatParticipantAdapter({
                // The tapped participant goes to ChatParticipantParams with true; the adapter's
                // second callback is left null.
                contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.BADGE, ChatParticipantParams(it, true), slideUp(buildActivityTransition())))
            }, null).apply { participants = params.participants }
        }
    }
}
