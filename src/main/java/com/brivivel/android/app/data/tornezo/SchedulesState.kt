/*
 * Holds the schedules slice of the app stage state and its reducer. For each schedule id, a
 * ScheduleConfig carries the registration taken from the app config plus the user's choices: mode,
 * hidden notices, default reminder, selected ticket and where the list was left. Session reminders
 * and seat counts are kept for the whole slice. The reducer handles ScheduleConfigAction and the
 * outcomes of SchedulesModificationAction. It changes tickets inside the stored registrations and
 * records how the last change went.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinAction
import com.brivivel.android.app.model.config.AppStageConfig
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.registration.Registration
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.utils.Reminder
import com.brivivel.android.app.widget.extensions.ListPosition
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/** Where the user left a schedule: when, on which day, and each day's list position. */
data class ViewPosition(val timestamp: LocalDateTime?,
                        val selectedDayID: LocalDate?,
                        val dayPositionMap: Map<LocalDate, ListPosition> = emptyMap())

/** What the app keeps for one schedule: its registration and the user's choices on it. */
data class ScheduleConfig(val registration: Registration? = null,
                          val scheduleMode: ScheduleMode = ScheduleMode.HIDDEN,
                          val noTicketNotificationHidden: Boolean = false,
                          val noModificationNotificationHidden: Boolean = false,
                          val defaultReminder: Reminder = Reminder.NONE,
                          val viewPosition: ViewPosition? = null,
                          val selectedTicketId: String? = null)

/** The user's changes to a schedule's config, and the reminders of single sessions. */
sealed class ScheduleConfigAction : KotlinAction() {
    data class HideNoTicketNotification(val scheduleId: String) : ScheduleConfigAction()
    data class HideNoModificationNotification(val scheduleId: String) : ScheduleConfigAction()
    data class SelectMode(val scheduleId: String, val mode: ScheduleMode) : ScheduleConfigAction()
    data class SaveSelectedDay(val scheduleId: String, val date: LocalDate) : ScheduleConfigAction()
    data class SaveViewPosition(val scheduleId: String, val date: LocalDate, val item: Int, val offset: Int) : ScheduleConfigAction()
    data class SetDefaultReminder(val scheduleId: String, val reminder: Reminder) : ScheduleConfigAction()
    data class SetReminder(val sessionId: String, val reminder: Reminder) : ScheduleConfigAction()
    data class SelectTicket(val ticketId: String) : ScheduleConfigAction()
}

/**
 * The schedules' slice: a config per schedule, the zone type, seats used per session, session reminders and how the
 * last change of a ticket's sessions went.
 */
data class SchedulesState(val configs: Map<String, ScheduleConfig> = emptyMap(),
                          val timeZoneType: ScheduleTimeZoneType = ScheduleTimeZoneType.SCHEDULE,
                          val sessionsStats: Map<String, Int> = emptyMap(),
                          val reminders: Map<String, Reminder> = emptyMap(),
                          val status: Status = Status.Idle) {

    /**
     * Each successful change sets Idle. Error records which attempt failed and whether it was a
     * registration or an unregistration, and stays until a later success.
     */
    sealed class Status {
        object Idle : Status()
        data class Error(val failedActionId: String, val type: Type) : Status() {
            enum class Type { REGISTER, UNREGISTER }
        }
    }

    /**
     * A schedule with no stored config reads as the defaults, which are stored only once an update
     * writes them.
     */
    fun findConfig(scheduleId: String): ScheduleConfig = configs[scheduleId] ?: ScheduleConfig()

    /** A config for each schedule of the app's config, with the schedule's registration. */
    fun withRegistrations(appConfig: AppStageConfig?): SchedulesState {
        val schedules = appConfig?.data()?.getFeaturesByClass(ScheduleFeature::class.java).orEmpty()
        // A schedule counts as changed when it has no config yet or its registration is not equal
        // to the stored one. Configs of schedules that have left the app config are kept.
        val changed = schedules.filter { configs[it.id()]?.registration != it.registration() || it.id() !in configs }
        // Returns the same instance when nothing differs, so calling again with the same config
        // changes nothing.
        if (changed.isEmpty()) return this
        // Only the registration is replaced, and other fields of an existing config remain. For
        // example, a schedule in SHOW_PERSONAL mode keeps that mode when its registration changes.
        return copy(configs = configs + changed.map { it.id() to findConfig(it.id()).copy(registration = it.registration()) })
    }

    /**
     * Starts from defaults if the schedule has no config, applies the block and stores the result
     * back.
     */
    private fun update(scheduleId: String, block: ScheduleConfig.() -> ScheduleConfig) =
            copy(configs = configs + (scheduleId to findConfig(scheduleId).block()))

    /** The ticket with that id changed in every registration that has it. */
    private fun updateTicket(ticketId: String, change: RegistrationTicket.() -> RegistrationTicket) = copy(configs = configs.mapValues { (_, config) ->
        config.registration?.let { config.copy(registration = it.copy(tickets = it.tickets.map { ticket -> if (ticket.id == ticketId) ticket.change() else ticket })) } ?: config
    })

    /**
     * Stamps the position with the current time. A null date keeps the previously selected day,
     * and the given map replaces the stored day positions.
     */
    private fun ScheduleConfig.position(date: LocalDate?, positions: Map<LocalDate, ListPosition>) =
            copy(viewPosition = ViewPosition(LocalDateTime.now(), date ?: viewPosition?.selectedDayID, positions))

    companion object {
        @JvmField
        val reducer = KotlinAction.createReducer(SchedulesState()) { state, action ->
            when (action) {
                is ScheduleConfigAction.HideNoTicketNotification -> state.update(action.scheduleId) { copy(noTicketNotificationHidden = true) }
                is ScheduleConfigAction.HideNoModificationNotification -> state.update(action.scheduleId) { copy(noModificationNotificationHidden = true) }
                is ScheduleConfigAction.SelectMode -> state.update(action.scheduleId) { copy(scheduleMode = action.mode) }
                is ScheduleConfigAction.SaveSelectedDay -> state.update(action.scheduleId) {
                    // with(state) brings the private position extension into scope. viewPosition
                    // here is the config's own, so the day positions stay while the selected day
                    // changes.
                    with(state) { position(action.date, viewPosition?.dayPositionMap.orEmpty()) }
                }
                is ScheduleConfigAction.SaveViewPosition -> state.update(action.scheduleId) {
                    // Adds or replaces one day's list position, for example item 5 at offset -40,
                    // and keeps the selected day and the other days' positions.
                    with(state) { position(null, viewPosition?.dayPositionMap.orEmpty() + (action.date to ListPosition(action.item, action.offset))) }
                }
                is ScheduleConfigAction.SetDefaultReminder -> state.update(action.scheduleId) { copy(defaultReminder = action.reminder) }
                is ScheduleConfigAction.SetReminder -> state.copy(reminders = state.reminders + (action.sessionId to action.reminder))
                is ScheduleConfigAction.SelectTicket -> state.copy(configs = state.configs.mapValues { (_, config) ->
                    if (config.registration?.tickets.orEmpty().any { it.id == action.ticketId }) config.copy(selectedTicketId = action.ticketId) else config
                })
                is SchedulesModificationAction.OnRegisterSessionSuccess -> state.updateTicket(action.ticket.id) {
                    // The session is added before the overlapped ids are removed. For example, {a,
                    // b} plus session c, which overlaps b, gives {a, c}.
                    copy(optionalSessions = optionalSessions + action.session.id() - action.overlappedSessions.map { it.id() })
                }.copy(status = Status.Idle)
                is SchedulesModificationAction.OnUnregisterSessionSuccess ->
                    state.updateTicket(action.ticket.id) { copy(optionalSessions = optionalSessions - action.session.id()) }.copy(status = Status.Idle)
                is SchedulesModificationAction.OnRegisterSessionFailed -> state.copy(status = Status.Error(action.actionId, Status.Error.Type.REGISTER))
                is SchedulesModificationAction.OnUnregisterSessionFailed -> state.copy(status = Status.Error(action.actionId, Status.Error.Type.UNREGISTER))
                // as last counted: a session whose seats are all free again is counted no more
                is SchedulesModificationAction.OnUpdateSessionsStatsSuccess -> state.copy(sessionsStats = action.stats)
                else -> state
            }
        }
    }
}
