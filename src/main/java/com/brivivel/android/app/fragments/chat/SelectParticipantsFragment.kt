/*
 * Drives an attendee picker from the app stage store: each store state is filtered by the search
 * query into the adapter, and reaching the end of the list asks for the next page once per list
 * size. onAttach supplies the cursors, helper and chips presenter before the base class attaches,
 * and the overrides veto people already joined and mirror the selection into the chips. On
 * confirmation it either posts addParticipants for the params' conversation and closes, or posts a
 * create and sets creating; show then waits for the create to finish and opens the new
 * conversation.
 */
package com.brivivel.android.app.fragments.chat

import android.content.Context
import android.os.Bundle
import android.view.View
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.data.tornezo.AppStageState
import com.brivivel.android.app.data.tornezo.Attendees
import com.brivivel.android.app.data.tornezo.ConversationActions
import com.brivivel.android.app.data.tornezo.ConversationStatus
import com.brivivel.android.app.data.tornezo.meta.AppearanceSettings
import com.brivivel.android.app.data.tornezo.post
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.model.chat.ConversationConfig
import com.brivivel.android.app.model.chat.ConversationParty
import com.brivivel.android.app.model.settings.HubSettings
import com.brivivel.android.app.mvp.chat.ParticipantChipsPresenterImpl
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.ConversationParams
import com.brivivel.android.app.ui.navigation.params.SelectParticipantsParams
import com.yheriatovych.tornezo.Cursor
import com.yheriatovych.tornezo.StateChangeListener
import java.util.Locale

/**
 * Chooses people among the event's attendees: for a new conversation (direct with one, private
 * with more), or to add to the conversation of the params.
 */
class SelectParticipantsFragment : BaseParticipantsSelectionFragment() {
    private val store get() = (requireContext().applicationContext as BaseBrivivelApplication).component.appStageStore
    /**
     * The arguments must hold a SelectParticipantsParams under "content_params"; otherwise the
     * cast fails.
     */
    private val params get() = arguments!!.getParcelable<ContentParams>("content_params") as SelectParticipantsParams
    private var query: CharSequence = ""
    /**
     * The list size at the last page request; starting at -1 lets the first request go out at any
     * size.
     */
    private var requestedAfter = -1
    /**
     * True from posting a create until show sees it finish, so only a create started here leads to
     * navigation.
     */
    private var creating = false

    override fun onAttach(context: Context) {
        val component = (context.applicationContext as BaseBrivivelApplication).component
        // Adapts the store to a settings cursor: getState reads the current settings and subscribe
        // forwards the settings of each new store state.
        hubSettingsCursor = object : Cursor<HubSettings> {
            override fun getState(): HubSettings? = component.appStageStore.state.settings()
            override fun subscribe(listener: StateChangeListener<HubSettings>) =
                    component.appStageStore.subscribe { listener.onStateChanged(it.settings()) }
        }
        colorsCursor = AppearanceSettings.colorsCursor(context)
        keenHelper = component.keenHelper
        chipsPresenter = ParticipantChipsPresenterImpl()
        // These fields are assigned before super.onAttach runs, so they are already set when it
        // does.
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attendees are loaded only when the store has none; an existing list is reused.
        if (store.state.attendees().list().items.isEmpty()) store.dispatch(Attendees.actions.reload())
    }

    override fun onStart() {
        super.onStart()
        showStates(::show)
    }

    private fun show(state: AppStageState) {
        val conversations = state.conversationState()
        // Both the flag and a CREATING to IDLE transition are needed, so a state that was already
        // idle does not trigger navigation.
        if (creating && conversations.previousStatus == ConversationStatus.CREATING && conversations.currentStatus == ConversationStatus.IDLE) {
            creating = false
            // An empty id after the create leaves the picker open with creating reset; this
            // state's list is not redrawn because of the return.
            if (conversations.conversation.id.isNotEmpty()) {
                closeFragment()
                contentSwitcher().switchContent(SwitcherParams.Producer.create(ContentTypes.CONVERSATION, ConversationParams(conversations.conversation)))
            }
            return
        }
        // A case-insensitive substring match on the name, so for example "ann" matches "Joanna".
        val needle = query.toString().lowercase(Locale.getDefault())
        participantsAdapter.attendees = state.attendees().list().items.filter { it.name().lowercase(Locale.getDefault()).contains(needle) }
        // The empty text shows only when the filter emptied a non-empty list; while the store list
        // is empty the progress view stays instead.
        emptyText.visibility = if (participantsAdapter.attendees.isEmpty() && state.attendees().list().items.isNotEmpty()) View.VISIBLE else View.GONE
        if (state.attendees().list().items.isNotEmpty()) progressView.hide()
    }

    override fun searchParticipants(searchPhrase: CharSequence) {
        query = searchPhrase
        // Before the view exists only the query is stored, and the next show applies it.
        if (view != null) show(store.state)
    }

    /** The next page, once for each size of the list. */
    override fun onEndOfListReached() {
        val list = store.state.attendees().list()
        // For example with 20 items the first call requests a page and further calls do nothing
        // until the list grows past 20.
        if (list.hasNext && requestedAfter != list.items.size) {
            requestedAfter = list.items.size
            store.dispatch(Attendees.actions.loadMore())
        }
    }

    override fun showFilters() {
        filterResultsView().visibility = if (filterResultsView().visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun filterResultsView() = view!!.findViewById<View>(com.brivivel.android.app.R.id.filter_results_layout)

    /**
     * A change in the filter panel re-runs the current query.
     */
    override fun onFilterPanelChanged() = searchParticipants(query)

    /** Those already in the conversation can't be added again. */
    override fun isAbleToSelectAttendee(attendee: Attendee, showError: Boolean) =
            params.conversation?.participants?.none { it.id == attendee.id() && it.status == "joined" } ?: true

    override fun onAttendeesSelectionChanged(attendees: List<Attendee>) {
        (chipsPresenter as ParticipantChipsPresenterImpl).setSelection(attendees)
    }

    override fun onParticipantsSelected(participants: ArrayList<ChatParticipant>) {
        val conversation = params.conversation
        // Adding to an existing conversation closes the picker at once without waiting for the
        // result.
        if (conversation != null) {
            store.post<ConversationActions> { it.addParticipants(conversation, participants) }
            closeFragment()
        } else {
            creating = true
            store.post<ConversationActions> {
                // One participant makes a "direct" conversation and more make a "private" one;
                // only their ids are sent.
                it.create(ConversationConfig(if (participants.size == 1) "direct" else "private", ConversationParty(participants.map { p -> p.id })))
            }
        }
    }
}
