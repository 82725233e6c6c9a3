/*
 * Keeps the attendees picked for a conversation, keyed by id in the order they were picked, and
 * enforces the params' participant limit. toggle checks its cases in a fixed order: an already
 * checked attendee is unchecked, a veto from the validator stops it, single choice adds and
 * finishes at once through createParty, a full selection calls onSelectionMaxReached, and
 * otherwise the attendee is added and the new list reported. createParty turns the selection into
 * ChatParticipant objects for onSelected.
 */
package com.brivivel.android.app.fragments.chat

import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.ui.navigation.params.SelectParticipantsParams
import com.brivivel.android.app.ui.navigation.params.isSingleChoice

/**
 * The people selected for a conversation, up to the params' limit. With a limit of one a tap
 * chooses the person at once.
 */
class ParticipantSelectionHelper(private val params: SelectParticipantsParams,
                                 private val onSelected: (ArrayList<ChatParticipant>) -> Unit) {
    /**
     * A linked map keeps the order of taps and lets the same id appear only once.
     */
    private val selected = linkedMapOf<String, Attendee>()
    private var onValidateSelection: (Attendee, Boolean) -> Boolean = { _, _ -> true }
    private var onSelectionChanged: (List<Attendee>) -> Unit = {}
    private var onSelectionMaxReached: () -> Unit = {}

    fun setOnValidateSelection(action: (Attendee, Boolean) -> Boolean) { onValidateSelection = action }
    fun setOnSelectionChanged(action: (List<Attendee>) -> Unit) { onSelectionChanged = action }
    fun setOnSelectionMaxReached(action: () -> Unit) { onSelectionMaxReached = action }

    fun isChecked(attendee: Attendee) = attendee.id() in selected

    /** Checks the attendee, or unchecks one already checked. */
    fun toggle(attendee: Attendee) {
        when {
            isChecked(attendee) -> uncheck(attendee)
            // The validator runs only for attendees not yet checked; false leaves the selection
            // unchanged.
            !onValidateSelection(attendee, true) -> return
            params.isSingleChoice() -> {
                selected[attendee.id()] = attendee
                createParty()
            }
            // For example with a limit of 3 and three selected, a fourth tap adds nothing and only
            // calls the max callback.
            selected.size >= params.participantLimit -> onSelectionMaxReached()
            else -> {
                selected[attendee.id()] = attendee
                onSelectionChanged(selected.values.toList())
            }
        }
    }

    fun uncheck(attendee: Attendee) {
        // The callback fires only when something was actually removed.
        if (selected.remove(attendee.id()) != null) onSelectionChanged(selected.values.toList())
    }

    fun createParty() {
        // An empty selection produces no callback.
        if (selected.isNotEmpty()) onSelected(ArrayList(selected.values.map { ChatParticipant(it.id(), it.name()) }))
    }
}
