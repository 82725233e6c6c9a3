/*
 * Wraps the store's schedules state. Synchronous getters read the current state, the Updates
 * methods derive distinct streams from each store emission, and the remaining methods dispatch
 * ScheduleConfigAction, SchedulesModificationAction or TicketRegistrationAction. Ticket
 * registration runs as startRegistration, then adding or removing sessions on the registering
 * ticket, then completeRegistration. All of these steps are keyed by the ticket id that
 * startRegistration returns.
 */
package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.data.tornezo.AppStageState
import com.brivivel.android.app.data.tornezo.ScheduleConfig
import com.brivivel.android.app.data.tornezo.ScheduleConfigAction
import com.brivivel.android.app.data.tornezo.ScheduleMode
import com.brivivel.android.app.data.tornezo.ScheduleTimeZoneType
import com.brivivel.android.app.data.tornezo.SchedulesModificationAction
import com.brivivel.android.app.data.tornezo.SchedulesState
import com.brivivel.android.app.data.tornezo.TicketRegistrationAction
import com.brivivel.android.app.data.tornezo.TimeZoneSettings
import com.brivivel.android.app.data.tornezo.ViewPosition
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.Registration
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.utils.rx.RxUtils
import com.yheriatovych.tornezo.Store
import org.threeten.bp.LocalDate
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/** The schedules' configs in the store: the user's choices on each schedule, and the seats used. */
class ScheduleConfigsProvider(private val store: Store<AppStageState>) {

    /**
     * Reads the state at call time; callers get no later changes.
     */
    private fun schedules(): SchedulesState = store.state.schedules()

    /**
     * distinctUntilChanged drops emissions whose schedules state equals the last one, so the
     * derived streams run only when that state changes.
     */
    private fun schedulesUpdates(): Observable<SchedulesState> =
            RxUtils.asObservable(store).map { it.schedules() }.distinctUntilChanged()

    fun getConfig(scheduleId: String): ScheduleConfig? = schedules().configs[scheduleId]

    /**
     * Uses findConfig, not the map lookup that getConfig uses, so it emits whatever findConfig
     * gives even for a schedule without a map entry.
     */
    fun scheduleConfigUpdates(scheduleId: String): Observable<ScheduleConfig> =
            schedulesUpdates().map { it.findConfig(scheduleId) }.distinctUntilChanged()

    fun scheduleTimeZoneType(scheduleId: String): ScheduleTimeZoneType = schedules().timeZoneType

    fun scheduleTimeZoneTypeUpdates(scheduleId: String): Observable<ScheduleTimeZoneType> =
            schedulesUpdates().map { it.timeZoneType }.distinctUntilChanged()

    fun scheduleTimeZoneSettings() = TimeZoneSettings(schedules().timeZoneType)

    fun getViewPosition(scheduleId: String): ViewPosition? = getConfig(scheduleId)?.viewPosition

    /** The seats used of the sessions of every registration. */
    fun reloadSessionsStats() = schedules().configs.values.mapNotNull { it.registration?.registrationEventId }.distinct()
            .forEach { store.dispatch(SchedulesModificationAction.UpdateSessionsStats(it)) }

    /**
     * Emits only while the ticket is among the registering tickets; while it is absent nothing is
     * emitted, and the !! cannot fail after the null filter.
     */
    fun registeringTicketUpdates(ticketId: String): Observable<RegistrationTicket> = RxUtils.asObservable(store)
            .map { it.ticketRegistration().registeringTickets[ticketId] }.filter { it != null }.map { it!! }.distinctUntilChanged()

    fun hideNoTicketNotification(scheduleId: String) = store.dispatch(ScheduleConfigAction.HideNoTicketNotification(scheduleId))

    fun hideNoModificationNotification(scheduleId: String) =
            store.dispatch(ScheduleConfigAction.HideNoModificationNotification(scheduleId))

    fun selectMode(scheduleId: String, mode: ScheduleMode) = store.dispatch(ScheduleConfigAction.SelectMode(scheduleId, mode))

    fun saveSelectedDay(scheduleId: String, date: LocalDate) = store.dispatch(ScheduleConfigAction.SaveSelectedDay(scheduleId, date))

    fun saveViewPosition(scheduleId: String, date: LocalDate, item: Int, offset: Int) =
            store.dispatch(ScheduleConfigAction.SaveViewPosition(scheduleId, date, item, offset))

    // ticket registration

    fun scheduleConfigUpdates(): Observable<List<ScheduleConfig>> = schedulesUpdates().map { it.configs.values.toList() }

    /**
     * The distinct filter runs on the type before it is wrapped, so a new TimeZoneSettings is
     * built only when the type changes.
     */
    fun scheduleTimeZoneSettingsUpdates(): Observable<TimeZoneSettings> =
            schedulesUpdates().map { it.timeZoneType }.distinctUntilChanged().map(::TimeZoneSettings)

    /** How the last change of a ticket's sessions went. */
    fun statusUpdates(): Observable<SchedulesState.Status> = schedulesUpdates().map { it.status }.distinctUntilChanged()

    /** A session that overlaps the ticket's own is only taken once the user has agreed, where the event asks so. */
    val isConfirmOverlapNeeded get() = store.state.settings()?.confirmSessionOverlap == true

    /**
     * Only the ticket id is stored; getSelectedTicket in ScheduleProvider matches it against the
     * registration's tickets.
     */
    fun selectTicket(ticket: RegistrationTicket) = store.dispatch(ScheduleConfigAction.SelectTicket(ticket.id))

    /**
     * Looks only at the first config in the map's iteration order. It gives null when there are no
     * configs, or when that first config has no registration even though a later one has.
     */
    fun firstRegistration(): Registration? = schedules().configs.values.firstOrNull()?.registration

    /** Registering the ticket for sessions begins with the sessions that it holds; answers its id. */
    fun startRegistration(ticket: RegistrationTicket): String {
        // The returned id is the key that findRegisteringTicket and the add, remove and complete
        // calls take.
        store.dispatch(TicketRegistrationAction.StartRegistration(ticket))
        return ticket.id
    }

    fun findRegisteringTicket(ticketId: String): RegistrationTicket? = store.state.ticketRegistration().registeringTickets[ticketId]

    fun addSessionToRegistration(session: Session, ticketId: String, overlappedSessions: List<Session>) =
            store.dispatch(TicketRegistrationAction.AddSession(ticketId, session, overlappedSessions))

    fun removeSessionFromRegistration(session: Session, ticketId: String) =
            store.dispatch(TicketRegistrationAction.RemoveSession(ticketId, session))

    /** Sends the sessions chosen on the ticket; emits once, on the main thread, if that fails. */
    fun completeRegistration(ticketId: String): Observable<*> {
        // The action is built before dispatch so its id can be matched against failedActionId.
        // This ties a failure to this completion and not to an earlier one on the same ticket.
        val action = TicketRegistrationAction.CompleteRegistration(ticketId)
        store.dispatch(action)
        // take(1) ends the stream after the first matching state; a completion that never fails
        // leaves it open without emitting.
        return RxUtils.asObservable(store).filter { it.ticketRegistration().failedActionId == action.id }.take(1)
                .observeOn(AndroidSchedulers.mainThread())
    }
}
