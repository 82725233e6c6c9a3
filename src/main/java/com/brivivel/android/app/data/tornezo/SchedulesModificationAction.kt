/*
 * Declares the actions for registering and unregistering a ticket's sessions and for refreshing
 * the seat counts per session, each request paired with its outcomes. SchedulesState's reducer
 * applies the success and failure outcomes to the stored tickets and the status, and swaps in the
 * seat counts when new stats arrive.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinAction
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.RegistrationTicket

/** Changes of the sessions that tickets hold, and the seat counts that follow them. */
sealed class SchedulesModificationAction : KotlinAction() {
    /**
     * overlappedSessions are the sessions the new one displaces. On success the reducer removes
     * their ids from the ticket's optional sessions after adding this session.
     */
    data class RegisterSession(val scheduleId: String, val session: Session, val registrationEventId: String,
                               val ticket: RegistrationTicket, val overlappedSessions: List<Session>) : SchedulesModificationAction()
    data class OnRegisterSessionSuccess(val scheduleId: String, val session: Session, val registrationEventId: String,
                                        val ticket: RegistrationTicket, val overlappedSessions: List<Session>) : SchedulesModificationAction()
    /**
     * actionId identifies the failed attempt, and SchedulesState keeps it in its Error status.
     */
    data class OnRegisterSessionFailed(val actionId: String, val scheduleId: String, val session: Session, val registrationEventId: String,
                                       val ticket: RegistrationTicket, val overlappedSessions: List<Session>) : SchedulesModificationAction()
    data class UnregisterSession(val scheduleId: String, val session: Session, val registrationEventId: String,
                                 val ticket: RegistrationTicket) : SchedulesModificationAction()
    data class OnUnregisterSessionSuccess(val scheduleId: String, val session: Session, val registrationEventId: String,
                                          val ticket: RegistrationTicket) : SchedulesModificationAction()
    data class OnUnregisterSessionFailed(val actionId: String, val scheduleId: String, val session: Session,
                                         val registrationEventId: String, val ticket: RegistrationTicket) : SchedulesModificationAction()
    data class UpdateSessionsStats(val registrationEventID: String) : SchedulesModificationAction()
    data class OnUpdateSessionsStatsSuccess(val stats: Map<String, Int>) : SchedulesModificationAction()
}
