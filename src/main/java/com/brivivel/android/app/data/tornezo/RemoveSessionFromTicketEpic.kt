/*
 * Handles UnregisterSession by sending the ticket's optional sessions without the given session.
 * On completion it dispatches a briefcase with the reminder set to Reminder.HIDDEN, then emits a
 * success action, a stats refresh request and the matching alarm update. Any error becomes
 * OnUnregisterSessionFailed. Actions of any other kind produce nothing, and all output passes
 * through KotlinActionMapper.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.Briefcases
import com.brivivel.android.app.data.tornezo.meta.KotlinActionMapper
import com.brivivel.android.app.data.tornezo.meta.isKotlinAction
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.utils.Reminder
import com.yheriatovych.tornezo.Action
import com.yheriatovych.tornezo.Cursor
import com.yheriatovych.tornezo.Dispatcher
import rx.Observable

class RemoveSessionFromTicketEpic(private val rpcApi: RpcApi,
                                  private val dispatcher: Dispatcher,
                                  private val eventId: () -> String,
                                  private val epics: SchedulesModificationEpics,
                                  private val appId: String) : AppStageEpic {
    override fun run(actions: Observable<Action>, store: Cursor<AppStageState>): Observable<Any> {
        return actions.flatMap({ action ->
            val unregistrationAction: SchedulesModificationAction.UnregisterSession? = (if (action.isKotlinAction) action.values else null)?.get(0) as? SchedulesModificationAction.UnregisterSession
            if (unregistrationAction == null) {
                Observable.empty<Any>()
            } else {
                val (scheduleID, session, registrationEventID, ticket) = unregistrationAction
                // If the ticket has no access token, the unregistration is dropped silently and
                // nothing is emitted.
                val token: String = ticket.accessToken ?: return@flatMap Observable.empty<Any>()

                val optional = store.getTicketOptionalSessions(ticket.id)
                val nextOptional = ArrayList(optional)
                // Only the first matching id is removed. If the session is not in the list, the
                // unchanged list is still sent to the server.
                nextOptional.remove(session.id)

                rpcApi.modifySessionsForTicket(registrationEventID, ticket.id, token, nextOptional)
                        //todo check for session existence in the other tickets
                        .doOnCompleted {
                            // Reminder.HIDDEN is used here and for the alarm below, so both carry
                            // the same reminder state.
                            dispatcher.dispatch(Briefcases.add(session.createReminderBriefcase(eventId(), Reminder.HIDDEN)))
                        }
                        .andThen(Observable.defer {
                            val alarms = epics.remindersActions.updateAlarms(listOf(session.createReminderInfo(appId, eventId(), Reminder.HIDDEN)))
                            val successAction = SchedulesModificationAction.OnUnregisterSessionSuccess(scheduleID, session, registrationEventID, ticket)
                            return@defer Observable.just(successAction, SchedulesModificationAction.UpdateSessionsStats(registrationEventID), alarms)
                        })
                        .onErrorReturn({
                            SchedulesModificationAction.OnUnregisterSessionFailed(unregistrationAction.id, scheduleID, session, registrationEventID, ticket)
                        })
            }
        }).map(KotlinActionMapper)
    }
}
