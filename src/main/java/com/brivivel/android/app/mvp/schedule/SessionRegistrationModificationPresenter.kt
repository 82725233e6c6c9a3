/*
 * A contract for changing a session's registration, either on the current ticket or on a given
 * one. The view may answer with an error type, a modification-disabled notice, or a confirmation.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.data.tornezo.SchedulesState
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.RegistrationTicket
import org.threeten.bp.ZoneId

interface SessionRegistrationModificationPresenter {
    /**
     * A mutable, nullable schedule id that callers set on the presenter instead of passing it with
     * each call.
     */
    var scheduleId: String?

    fun modifyCurrentTicketSession(session: RegistrationSession)
    fun modifyTicketSession(session: RegistrationSession, ticket: RegistrationTicket)

    interface View {
        fun onModificationError(type: SchedulesState.Status.Error.Type)
        fun onModificationDisabled(session: RegistrationSession)
        // The next step reaches the view as a function (open here, confirm below), and the view
        // runs it.
        fun onShowTicketRegistrationConfirmation(session: RegistrationSession, ticket: RegistrationTicket, open: () -> Unit)
        fun openTicketRegistration(ticket: RegistrationTicket)
        fun onShowModificationConfirmation(session: RegistrationSession, ticket: RegistrationTicket, timezone: ZoneId?,
                                           overlappedSessions: List<Session>, confirm: () -> Unit)
    }
}
