/*
 * A contract for changing a session on a ticket named by id; the view's confirmation lists the
 * overlapping sessions and gets a confirm function to go on.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.model.features.items.Session
import org.threeten.bp.ZoneId

interface TicketRegistrationModificationPresenter {
    fun modifyTicketSession(session: RegistrationSession, ticketID: String, timezone: ZoneId?)

    interface View {
        fun onShowTicketRegistrationModifyConfirmation(session: RegistrationSession, overlappedSessions: List<Session>,
                                                       timezone: ZoneId?, confirm: () -> Unit)
    }
}
