package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.data.tornezo.AppStageState
import com.brivivel.android.app.data.tornezo.ScheduleConfig
import com.brivivel.android.app.data.tornezo.ScheduleConfigAction
import com.brivivel.android.app.data.tornezo.ScheduleMode
import com.brivivel.android.app.data.tornezo.ScheduleTimeZoneType
import com.brivivel.android.app.data.tornezo.SchedulesModificationAction
import com.brivivel.android.app.data.tornezo.SchedulesState
import com.brivivel.android.app.data.tornezo.TimeZoneSettings
import com.brivivel.android.app.data.tornezo.ViewPosition
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.utils.rx.RxUtils
import com.yheriatovych.tornezo.Store
import org.threeten.bp.LocalDate
import rx.Observable

/** The schedules' configs in the store: the user's choices on each schedule, and the seats used. */
class ScheduleConfigsProvider(private val store: Store<AppStageState>) {

    private fun schedules(): SchedulesState = store.state.schedules()

    private fun schedulesUpdates(): Observable<SchedulesState> =
            RxUtils.asObservable(store).map { it.schedules() }.distinctUntilChanged()

    fun getConfig(scheduleId: String): ScheduleConfig? = schedules().configs[scheduleId]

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

    fun registeringTicketUpdates(ticketId: String): Observable<RegistrationTicket> = RxUtils.asObservable(store)
            .map { it.ticketRegistration().registeringTickets[ticketId] }.filter { it != null }.map { it!! }.distinctUntilChanged()

    fun hideNoTicketNotification(scheduleId: String) = store.dispatch(ScheduleConfigAction.HideNoTicketNotification(scheduleId))

    fun hideNoModificationNotification(scheduleId: String) =
            store.dispatch(ScheduleConfigAction.HideNoModificationNotification(scheduleId))

    fun selectMode(scheduleId: String, mode: ScheduleMode) = store.dispatch(ScheduleConfigAction.SelectMode(scheduleId, mode))

    fun saveSelectedDay(scheduleId: String, date: LocalDate) = store.dispatch(ScheduleConfigAction.SaveSelectedDay(scheduleId, date))

    fun saveViewPosition(scheduleId: String, date: LocalDate, item: Int, offset: Int) =
            store.dispatch(ScheduleConfigAction.SaveViewPosition(scheduleId, date, item, offset))
}
