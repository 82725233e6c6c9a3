/*
 * Reads reminders from the store's schedules state and dispatches ScheduleConfigAction changes
 * back to it. ScheduleProvider decides, on each store emission, whether a session is routed to its
 * schedule-wide default.
 */
package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.data.tornezo.AppStageState
import com.brivivel.android.app.data.tornezo.ScheduleConfigAction
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.utils.Reminder
import com.brivivel.android.app.utils.rx.RxUtils
import com.yheriatovych.tornezo.Store
import rx.Observable

/**
 * Reminders of sessions: the sessions that the user's ticket holds share their schedule's reminder;
 * any other session has its own.
 */
class RemindersProvider(private val store: Store<AppStageState>, private val scheduleProvider: ScheduleProvider) {

    fun getReminderUpdates(sessionId: String): Observable<Reminder> = RxUtils.asObservable(store).map { state ->
        val schedule = scheduleProvider.getScheduleForSession(sessionId)
        val ticket = schedule?.let { scheduleProvider.getSelectedTicket(it) }
        // Falls through to the session's own entry when the session is in no schedule, the
        // schedule has no selected ticket, or that ticket holds the id as neither an included nor
        // an optional session.
        if (schedule != null && ticket != null && ScheduleProvider.isRegisteredSession(sessionId, ticket)) {
            state.schedules().findConfig(schedule.id()).defaultReminder
        } else {
            // A session with no stored reminder reads as Reminder.NONE, never null.
            state.schedules().reminders[sessionId] ?: Reminder.NONE
        }
    }.distinctUntilChanged()

    fun setRegisteredSessionsReminder(scheduleId: String, reminder: Reminder) =
            store.dispatch(ScheduleConfigAction.SetDefaultReminder(scheduleId, reminder))

    fun setReminder(session: Session, reminder: Reminder) = store.dispatch(ScheduleConfigAction.SetReminder(session.id(), reminder))
}
