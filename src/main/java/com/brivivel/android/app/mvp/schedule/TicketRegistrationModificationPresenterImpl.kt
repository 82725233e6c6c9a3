/*
 * Adds a session to a ticket's registration, or removes it, by calling ScheduleConfigsProvider
 * directly instead of dispatching an action. modifyTicketSession looks up the registering ticket
 * and works out the overlapped sessions. It then either applies the change at once or hands the
 * view a confirmation callback. modifyTicketConfirmed chooses add or remove from the session's
 * availability. attach subscribes to nothing, so no state is kept between calls.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import com.brivivel.android.app.providers.extensions.displayTimeZone
import org.threeten.bp.ZoneId
import rx.subscriptions.CompositeSubscription

class TicketRegistrationModificationPresenterImpl(
        private val scheduleProvider: ScheduleProvider,
        private val scheduleConfigsProvider: ScheduleConfigsProvider
) : BasePresenter<TicketRegistrationModificationPresenter.View>(), TicketRegistrationModificationPresenter {

    override fun attach(view: TicketRegistrationModificationPresenter.View, cs: CompositeSubscription) {
    }

    override fun modifyTicketSession(session: RegistrationSession,
                            ticketID: String,
                            timezone: ZoneId?) {
        // An unknown ticket id ends the call silently, with no view callback.
        val ticket = scheduleConfigsProvider.findRegisteringTicket(ticketID) ?: return

        val overlappedSessions =
                if (session.status == RegistrationStatus.AVAILABLE_OVERLAPPED) {
                    scheduleProvider.getOverlappingSessions(session, ticket)
                } else {
                    emptyList()
                }

        // AVAILABLE and REGISTERED_OPTIONAL are applied without confirmation. AVAILABLE_OVERLAPPED
        // is applied directly only when overlap confirmation is off, and any other status asks the
        // view first.
        if (session.status == RegistrationStatus.AVAILABLE ||
                session.status == RegistrationStatus.REGISTERED_OPTIONAL) {
            modifyTicketConfirmed(session, ticketID, overlappedSessions)
        } else if (session.status == RegistrationStatus.AVAILABLE_OVERLAPPED &&
                !scheduleConfigsProvider.isConfirmOverlapNeeded) {
            modifyTicketConfirmed(session, ticketID, overlappedSessions)
        } else {
            val schedule = scheduleProvider.getScheduleForSession(session.id)
            // A timezone from the caller wins. Otherwise it is derived from the session's
            // schedule, and it stays null if neither exists.
            val timezone = timezone ?: schedule?.let{ schedule ->
                    schedule.displayTimeZone(scheduleConfigsProvider
                            .scheduleTimeZoneType(schedule.id()))}
            view?.onShowTicketRegistrationModifyConfirmation(session,
                            overlappedSessions, timezone, {
                                modifyTicketConfirmed(session, ticketID, overlappedSessions)
                            })
        }
    }

    private fun modifyTicketConfirmed(session: RegistrationSession,
                                      ticketId: String,
                                      overlappedSessions: List<Session>) {
        // Available sessions are added along with their overlapped sessions. Any other status
        // removes the session, and the overlap list is not used.
        if (session.status.isAvailable) {
            scheduleConfigsProvider.addSessionToRegistration(session, ticketId,
                    overlappedSessions)
        } else {
            scheduleConfigsProvider.removeSessionFromRegistration(session, ticketId)
        }
    }
}
