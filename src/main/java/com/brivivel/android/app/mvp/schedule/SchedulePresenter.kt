/*
 * A contract for the multi-day schedule screen. The presenter takes saved state in onCreate, day
 * selection, list positions, notification dismissals, tooltip state, reloads and registration mode
 * changes. The view gets the dates, the current day and session, menu items, loading state,
 * restored positions and notification banners.
 */
package com.brivivel.android.app.mvp.schedule

import android.os.Bundle
import com.brivivel.android.app.data.tornezo.ScheduleMode
import com.brivivel.android.app.fragments.schedule.timezone.wrappers.LocalDay
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.RegistrationTicket
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

interface SchedulePresenter {
    /**
     * featureId is nullable, so attaching without a specific schedule feature is allowed by the
     * contract.
     */
    fun attachView(view: View, featureId: String?)
    fun hideNoModificationNotification()
    fun hideNoTicketNotification()
    fun onCreate(savedState: Bundle?)
    fun onDaySelected(date: LocalDate)
    /**
     * A list position is identified by both date and feature id, and is kept as an item position
     * plus an offset.
     */
    fun onSaveSessionListPosition(date: LocalDate, featureId: String, position: Int, offset: Int)
    fun onSelectedDayEmpty(empty: Boolean)
    fun onTooltipShown()
    fun reload()
    fun scrollToNow()
    fun updateScheduleRegistrationMode(mode: ScheduleMode)
    fun wasTooltipShown(): Boolean

    interface View {
        fun openTimeline()
        /**
         * editableTicket is nullable, while both zones are required.
         */
        fun onShowSchedulePersonalInfo(timezone: ZoneId, displayTimezone: ZoneId, editableTicket: RegistrationTicket?)
        fun onRegistrationDidNotLaunched()
        fun onRegisterForSessionsState(ticket: RegistrationTicket)
        fun onShowSchedule(dates: List<LocalDate>)
        fun onUpdateNowButton(containsToday: Boolean)
        fun onShowBookmarks(visible: Boolean)
        fun updateSearchMenuItem(visible: Boolean)
        fun updateFilterMenuItem(sessions: List<Session>, feature: ScheduleFeature, zoneId: ZoneId)
        /**
         * A saved position comes with whether the shown dates include today.
         */
        fun restorePosition(position: ScheduleViewPosition, containsToday: Boolean)
        /**
         * byUser marks a day change as made by the user, and the session is nullable.
         */
        fun setCurrentDaySession(day: LocalDay, session: Session?, byUser: Boolean, containsToday: Boolean)
        fun onUpdateScheduleRegistrationMode(mode: ScheduleMode)
        fun setLoading(loading: Boolean)
        fun onHideNotification()
        fun onShowNoTicketNotification()
        fun onShowModificationDisabledNotification()
    }
}
