/*
 * Turns each RegisterSession action into a server call that sets a ticket's optional sessions,
 * then reports the outcome as new actions. The list sent is rebuilt from the store's current
 * optional sessions for the ticket: the new session is added and the overlapping ones are dropped.
 * After the call completes, the epic dispatches a reminder briefcase and then emits a success
 * action, a stats refresh request and the alarm update. On an error it emits a single failure
 * action instead, and every emitted value goes through KotlinActionMapper.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.Briefcases
import com.brivivel.android.app.data.tornezo.meta.KotlinActionMapper
import com.brivivel.android.app.data.tornezo.meta.isKotlinAction
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.yheriatovych.tornezo.Action
import com.yheriatovych.tornezo.Cursor
import com.yheriatovych.tornezo.Dispatcher
import rx.Observable

class AddSessionToTicketEpic(private val rpcApi: RpcApi,
                             private val dispatcher: Dispatcher,
                             private val eventId: () -> String,
                             private val epics: SchedulesModificationEpics,
                             private val appId: String) : AppStageEpic {
    override fun run(actions: Observable<Action>, store: Cursor<AppStageState>): Observable<Any> {
        // Only Kotlin actions whose first value is a RegisterSession get through; any other action
        // maps to an empty stream, so flatMap emits nothing for it.
        return actions.flatMap({ action ->
            val registrationAction: SchedulesModificationAction.RegisterSession? =
                    (if (action.isKotlinAction) action.values else null)
                            ?.get(0) as? SchedulesModificationAction.RegisterSession
            if (registrationAction == null) {
                Observable.empty<Any>()
            } else {
                val (scheduleID, session, registrationEventID, ticket, overlappedSessions) = registrationAction
                // Without an access token the request is skipped, and neither a success action nor
                // a failure action is emitted.
                val token: String = ticket.accessToken ?: return@flatMap Observable.empty<Any>()

                val optional = store.getTicketOptionalSessions(ticket.id)
                val nextOptional = optional.toMutableList()
                nextOptional.add(session.id)
                // The removal runs after the add, so a session listed among its own overlaps would
                // be dropped again. Example: optional [1, 2], session 3, overlapped [2] sends [1,
                // 3].
                nextOptional.removeAll(overlappedSessions.map { it.id })
                // The same default reminder is used for both the briefcase and the alarm.
                val reminder = store.state.schedules().findConfig(scheduleID).defaultReminder

                rpcApi.modifySessionsForTicket(registrationEventID, ticket.id, token, nextOptional)
                        .doOnCompleted {
                            // This runs only when the call completes normally, and before the
                            // deferred block below is subscribed.
                            dispatcher.dispatch(Briefcases.add(session.createReminderBriefcase(eventId(), reminder)))
                        }
                        .andThen(Observable.defer {
                            val alarms = epics.remindersActions.updateAlarms(listOf(session.createReminderInfo(appId, eventId(), reminder)))
                            val successAction = SchedulesModificationAction.OnRegisterSessionSuccess(scheduleID, session, registrationEventID, ticket, overlappedSessions)
                            return@defer Observable.just(successAction, SchedulesModificationAction.UpdateSessionsStats(registrationEventID), alarms)
                        })
                        .onErrorReturn({
                            SchedulesModificationAction.OnRegisterSessionFailed(registrationAction.id, scheduleID, session, registrationEventID, ticket, overlappedSessions)
                        })
            }
        }).map(KotlinActionMapper)
    }
}
