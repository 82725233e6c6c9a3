/*
 * A contract for registering a ticket's sessions between startRegistration and
 * completeRegistration. The view gets the zones, days and sessions, a confirmation with a
 * callback, completion, or an error.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.RegistrationTicket
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

interface TicketRegistrationPresenter {
    fun startRegistration(ticket: RegistrationTicket)
    fun completeRegistration()

    interface View {
        fun onShowTimezone(displayTimezone: ZoneId)
        // Sessions arrive with two zones, the schedule's own and the one to display times in.
        fun onUpdateSessions(days: List<LocalDate>, sessions: List<Session>, scheduleTimezone: ZoneId, displayTimezone: ZoneId)
        fun onRegistrationCompleted()
        fun onShowCompleteConfirmation(confirm: () -> Unit)
        fun onRegistrationError()
    }
}
