/*
 * Each registration step is a KotlinAction subclass, so a reducer or epic built with
 * KotlinAction's helpers can match it by its type. The start and its success carry the whole
 * RegistrationTicket, while every later step names the ticket by its id alone.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinAction
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.RegistrationTicket

/** Registering a ticket for sessions: the sessions are chosen on the device, then sent at once. */
sealed class TicketRegistrationAction : KotlinAction() {
    data class StartRegistration(val ticket: RegistrationTicket) : TicketRegistrationAction()
    data class OnStartRegistrationSuccess(val ticket: RegistrationTicket) : TicketRegistrationAction()
    data class AddSession(val ticketId: String, val session: Session, val overlappedSessions: List<Session>) : TicketRegistrationAction()
    data class RemoveSession(val ticketId: String, val session: Session) : TicketRegistrationAction()
    data class CompleteRegistration(val ticketId: String) : TicketRegistrationAction()
    data class OnCompleteRegistrationSuccess(val ticketId: String) : TicketRegistrationAction()
    /**
     * The failure is the only step that carries an actionId beside the ticket id.
     */
    data class OnCompleteRegistrationFailed(val actionId: String, val ticketId: String) : TicketRegistrationAction()
}
