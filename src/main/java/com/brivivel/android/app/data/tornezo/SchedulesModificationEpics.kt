package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.briefcase.bookmarks.ScheduleBriefcase
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.utils.Reminder
import com.yheriatovych.tornezo.Action
import com.yheriatovych.tornezo.Actions
import com.yheriatovych.tornezo.Cursor

/** What the epics that change a ticket's sessions share: the reminder actions. */
class SchedulesModificationEpics {
    val remindersActions: RemindersActions = Actions.from(RemindersActions::class.java)
}

interface RemindersActions {
    fun updateAlarms(reminders: List<ReminderInfo>): Action
}

/** The reminder of a session, for its alarm. */
data class ReminderInfo(val appId: String, val eventId: String, val sessionId: String, val reminder: Reminder)

fun Session.createReminderBriefcase(eventId: String, reminder: Reminder) = ScheduleBriefcase(id(), eventId, reminder)

fun Session.createReminderInfo(appId: String, eventId: String, reminder: Reminder) = ReminderInfo(appId, eventId, id(), reminder)

/** The sessions chosen on the ticket, as the first registration that has it holds them. */
fun Cursor<AppStageState>.getTicketOptionalSessions(ticketId: String): List<String> =
        state.schedules().configs.values.flatMap { it.registration?.tickets.orEmpty() }.firstOrNull { it.id == ticketId }?.optionalSessions.orEmpty()
