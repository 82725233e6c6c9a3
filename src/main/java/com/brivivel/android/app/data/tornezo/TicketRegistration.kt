/*
 * Tracks the tickets whose sessions the user is editing, by ticket id, and the action id of the
 * last failed completion. A successful start hands its ticket to addRegisteringTicket. AddSession
 * and RemoveSession edit that ticket's optional sessions, and a successful completion goes to
 * removeRegisteringTicket. A failed completion only records its action id and leaves the tickets
 * as they were.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinAction
import com.brivivel.android.app.model.registration.RegistrationTicket

/** The tickets whose sessions the user is registering for, by ticket id, and the last completion that failed. */
data class TicketRegistration(val registeringTickets: Map<String, RegistrationTicket> = emptyMap(),
                              val failedActionId: String? = null) {
    companion object {
        @JvmField
        val reducer = KotlinAction.createReducer(TicketRegistration()) { state, action ->
            when (action) {
                is TicketRegistrationAction.OnStartRegistrationSuccess -> state.addRegisteringTicket(action.ticket)
                is TicketRegistrationAction.AddSession -> state.updateRegisteringTicket(action.ticketId) {
                    // Adds the session first and then removes the sessions it overlaps, the same
                    // rule SchedulesState applies after a registration succeeds.
                    it.copy(optionalSessions = it.optionalSessions + action.session.id() - action.overlappedSessions.map { s -> s.id() })
                }
                is TicketRegistrationAction.RemoveSession ->
                    state.updateRegisteringTicket(action.ticketId) { it.copy(optionalSessions = it.optionalSessions - action.session.id()) }
                is TicketRegistrationAction.OnCompleteRegistrationSuccess -> state.removeRegisteringTicket(action.ticketId)
                is TicketRegistrationAction.OnCompleteRegistrationFailed -> state.copy(failedActionId = action.actionId)
                else -> state
            }
        }
    }
}
