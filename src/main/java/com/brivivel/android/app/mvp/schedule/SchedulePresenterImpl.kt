/*
 * Drives the schedule screen: it watches the schedule feature and its time zone type, pushes
 * dates, notifications, the mode switcher, bookmarks, search and filter data to the view, and
 * either restores the saved scroll position or scrolls to the nearest session. attachView must run
 * before attach, because every provider call is keyed by scheduleId. onCreate sets a one-shot flag
 * that the first schedule emission consumes. The notification is decided by combining two
 * subjects: one fed by the view with whether the selected day is empty, and one fed by the
 * schedule subscription with the computed NotificationMode.
 */
package com.brivivel.android.app.mvp.schedule

import android.content.SharedPreferences
import android.os.Bundle

import com.brivivel.android.app.analytics.Logbook
import com.brivivel.android.app.data.tornezo.ScheduleMode
import com.brivivel.android.app.fragments.schedule.timezone.wrappers.LocalDay
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.guide.allSessions
import com.brivivel.android.app.model.features.items.startTimeRelativeTo
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import com.brivivel.android.app.providers.extensions.displayTimeZone
import com.brivivel.android.app.providers.extensions.getTimezone
import com.brivivel.android.app.providers.extensions.isModificationDisabled
import com.brivivel.android.app.providers.extensions.isRegistrationEnabled
import com.brivivel.android.app.utils.AppMetadataHelper
import com.jakewharton.rx.transformer.ReplayingShare

import java.util.concurrent.TimeUnit

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject
import rx.subscriptions.CompositeSubscription

class SchedulePresenterImpl(private val sharedPrefs: SharedPreferences,
                            private val appConfigsProvider: AppConfigsProvider,
                            private val scheduleConfigsProvider: ScheduleConfigsProvider,
                            private val scheduleProvider: ScheduleProvider,
                            private val appMetadataHelper: AppMetadataHelper): BasePresenter<SchedulePresenter.View>(), SchedulePresenter {

    /**
     * Set only in attachView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var scheduleId: String
    /**
     * Only the value true triggers a restore or scroll. It stays null until onCreate and is set to
     * false by the first schedule emission, so later emissions do not move the list again.
     */
    private var needRestoreViewPosition: Boolean? = null
    /**
     * combineLatest in attach emits nothing until both subjects hold a value, so no notification
     * is shown until the view has reported whether the selected day is empty.
     */
    private var selectedDayIsEmptyUpdates: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private var notificationUpdates: BehaviorSubject<NotificationMode> = BehaviorSubject.create()

    companion object {
        const val NOW_BUTTON_TOOLTIP_SHOWN_KEY = "now_button_tooltip_shown"
    }

    /**
     * The checks run in a fixed order and the first match wins. A missing config, a schedule not
     * for registration or no registration gives HIDDEN. A null ticket gives NO_TICKET unless that
     * notification was dismissed. A ticket gives MODIFICATION_DISABLED only when modification is
     * disabled in the schedule's zone and that notice was not dismissed; otherwise it gives
     * HIDDEN.
     */
    private fun getNotificationMode(schedule: ScheduleFeature, ticket: RegistrationTicket?): NotificationMode {
        val config = scheduleConfigsProvider.getConfig(schedule.id()) ?: return NotificationMode.HIDDEN

        if (!schedule.forRegistration()) {
            return NotificationMode.HIDDEN
        }

        val registration = scheduleProvider.findRegistration(schedule.id()) ?: return NotificationMode.HIDDEN

        if (ticket == null && config.noTicketNotificationHidden) {
            return NotificationMode.HIDDEN
        }

        if (ticket == null) {
            return NotificationMode.NO_TICKET
        }

        if (registration.isModificationDisabled(ticket, schedule.getTimezone())
                && !config
                .noModificationNotificationHidden) {
            return NotificationMode.MODIFICATION_DISABLED
        }

        return NotificationMode.HIDDEN
    }

    override fun attachView(view: SchedulePresenter.View, featureId: String?) {
        // A null featureId becomes an empty string, so provider calls still run, under that empty
        // key.
        this.scheduleId = featureId ?: ""
        super.attachView(view)
    }

    override fun hideNoModificationNotification() {
        scheduleConfigsProvider.hideNoModificationNotification(scheduleId)
    }

    override fun hideNoTicketNotification() {
        scheduleConfigsProvider.hideNoTicketNotification(scheduleId)
    }

    override fun onCreate(savedState: Bundle?) {
        // savedState is ignored; the flag alone arms the restore for the next schedule emission.
        needRestoreViewPosition = true
    }

    override fun onDaySelected(date: LocalDate) {
        scheduleConfigsProvider.saveSelectedDay(scheduleId, date)
    }

    override fun onSaveSessionListPosition(date: LocalDate, featureId: String, position: Int, offset: Int) {
        // The position is stored under the featureId passed in, keyed by date, with the item index
        // and its pixel offset.
        scheduleConfigsProvider.saveViewPosition(featureId, date, position, offset)
    }

    override fun onSelectedDayEmpty(empty: Boolean) {
        selectedDayIsEmptyUpdates.onNext(empty)
    }

    override fun onTooltipShown() {
        // apply() writes asynchronously, so wasTooltipShown in the same process sees the new value
        // at once.
        sharedPrefs.edit().putBoolean(NOW_BUTTON_TOOLTIP_SHOWN_KEY, true).apply()
    }

    override fun reload() {
        appConfigsProvider.reload()
        scheduleConfigsProvider.reloadSessionsStats()
    }

    override fun scrollToNow() {
        // Returns without scrolling or logging when there is no stage config or no feature with
        // this id.
        val feature = (appConfigsProvider.appStageConfig?.data()?.getFeatureById(scheduleId) as ScheduleFeature?)
                ?: return

        // Uses the currently saved time zone type, read once, unlike attach, which follows its
        // updates.
        val zoneId = feature.displayTimeZone(scheduleConfigsProvider.scheduleTimeZoneType(feature.id()))
        val now = LocalDateTime.now(zoneId)

        // Sessions are grouped by the local date of their start in zoneId, so a session starting
        // at 23:30 UTC lands on the next day when zoneId is UTC+2. This list is not sorted, unlike
        // the one built in attach.
        val days = feature.allSessions()
                .groupBy { it.startTimeRelativeTo(zoneId).toLocalDate() }
                .map { LocalDay(it.key, it.value) }
                .toList()

        scrollToNearestDateTime(days, now, true)

        Logbook.logNowButtonClick()
    }

    override fun updateScheduleRegistrationMode(mode: ScheduleMode) {
        scheduleConfigsProvider.selectMode(scheduleId, mode)
    }

    override fun wasTooltipShown(): Boolean = sharedPrefs.getBoolean(NOW_BUTTON_TOOLTIP_SHOWN_KEY,
            false)

    /**
     * Restore the position if possible.
     * @param days list of all days.
     * @return last saved position if it was saved today, otherwise null.
     */
    private fun restoredPosition(days: List<LocalDate>): ScheduleViewPosition? {
        // A position is used only if it was saved today and its day still exists among the given
        // dates. A null timestamp never equals today, so it also returns null.
        val viewPosition = scheduleConfigsProvider.getViewPosition(scheduleId) ?: return null
        // if position was saved not today - skip it
        if (viewPosition.timestamp?.toLocalDate() != LocalDate.now()) {
            return null
        }

        // find saved day in possible days
        val selectedDay = viewPosition.selectedDayID
                ?.let { date -> if (days.any { it == date }) date else null }
                ?: return null

        // get a saved position for the selected day, otherwise start from the top
        return viewPosition.dayPositionMap[selectedDay]
                ?.let { ScheduleViewPosition(selectedDay, it.item, it.offset) }
                ?: ScheduleViewPosition(selectedDay, 0, 0)
    }

    /**
     * Scroll the view to the day and session nearest to the given time.
     * @param days all days for scrolling
     * @param currentTimeAtEventTimezone current time in the zone that the days are grouped by
     * @param byUser whether the scroll was requested by the user
     * @return day for scrolling, or null if there is no nearest day
     */
    private fun scrollToNearestDateTime(days: List<LocalDay>,
                                        currentTimeAtEventTimezone: LocalDateTime,
                                        byUser: Boolean): LocalDay? {
        // With no nearest day the view is not touched and null is returned, so callers save
        // nothing.
        val nearestDay = days.getNearestDay(currentTimeAtEventTimezone) ?: return null
        val nearestSession = nearestDay.getNearestSession(currentTimeAtEventTimezone)

        // Tells the view whether the chosen day is the current date in the event zone or only the
        // closest other day.
        val containsToday = nearestDay.date == currentTimeAtEventTimezone.toLocalDate()

        view?.setCurrentDaySession(nearestDay, nearestSession, byUser, containsToday)

        return nearestDay
    }

    override fun attach(view: SchedulePresenter.View, cs: CompositeSubscription) {

        val scheduleUpdates = scheduleProvider.getScheduleUpdates(scheduleId)
        // ReplayingShare lets both subscriptions below share one upstream subscription and replays
        // the latest feature to a late subscriber.
        val allScheduleUpdates = scheduleUpdates.compose(ReplayingShare.instance<ScheduleFeature>())

        cs.add(allScheduleUpdates
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { // open the timeline when there is no schedule feature
                    // A null feature means the schedule is unavailable, so the screen switches to
                    // the timeline.
                    if (it == null) {
                        this.view?.openTimeline()
                    }
                })

        // Re-runs whenever either the feature or the chosen time zone type changes. Null features
        // are filtered out here because the subscription above handles them.
        cs.add(Observable.combineLatest(allScheduleUpdates.filter { it != null }, scheduleConfigsProvider.scheduleTimeZoneTypeUpdates(scheduleId)) { scheduleFeature, scheduleTimeZoneType ->
            scheduleFeature to scheduleFeature.displayTimeZone(scheduleTimeZoneType) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (feature, zoneId) ->
                    val tz = feature.getTimezone()
                    val selectedTicket = scheduleProvider.getSelectedTicket(feature)
                    // The ticket is passed on as editable only when the user has more than one
                    // ticket; otherwise the view receives null.
                    val editableTicket = selectedTicket.takeIf { scheduleProvider.hasMultipleTickets(feature) }
                    this.view?.onShowSchedulePersonalInfo(tz, zoneId, editableTicket)

                    // The mode is updated before the early returns below, so the switcher is
                    // hidden in the pre-registration states too.
                    updateMode(feature, selectedTicket)

                    // Registration has not launched yet: the schedule list is not shown, the
                    // notification is hidden, and the position restore stays armed for a later
                    // emission.
                    if (selectedTicket?.isInSRDidNotLaunchedYetState() == true) {

                        this.view?.onRegistrationDidNotLaunched()

                        notificationUpdates.onNext(NotificationMode.HIDDEN)
                        return@subscribe
                    }
                    // Registration is open but the user has not registered, so the view shows the
                    // registration prompt instead of the schedule.
                    if (selectedTicket != null && selectedTicket.sessionRegistrationLaunched == true
                            && selectedTicket.isRegisteredForSessions == false) {

                        this.view?.onRegisterForSessionsState(selectedTicket)

                        notificationUpdates.onNext(NotificationMode.HIDDEN)
                        return@subscribe
                    }

                    val containsToday = feature.containsToday(tz)

                    // Days are sorted by ascending date, so the dates sent to the view and used
                    // for restoring follow that order.
                    val days = feature.allSessions()
                            .groupBy { it.startTimeRelativeTo(zoneId).toLocalDate() }
                            .map { LocalDay(it.key, it.value) }
                            .sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o1.date, o2.date) }).toList()
                    val dates = days.map { it.date }.toList()

                    this.view?.onShowSchedule(dates)
                    notificationUpdates.onNext(getNotificationMode(feature, selectedTicket))
                    this.view?.onUpdateNowButton(containsToday)
                    this.view?.onShowBookmarks(isBookmarksAvailable(feature))
                    // scan the schedule feature for the filter data
                    val allSessions = scheduleProvider.getAllSessions(feature, selectedTicket).toList()
                    this.view?.updateSearchMenuItem(allSessions.isNotEmpty())
                    this.view?.updateFilterMenuItem(allSessions, feature, zoneId)

                    // Runs once per onCreate. When no saved position is usable, the nearest day is
                    // saved as selected, so onDaySelected-style state exists even without a user
                    // tap.
                    if (needRestoreViewPosition == true) {
                        needRestoreViewPosition = false
                        val restoredPosition = restoredPosition(dates)
                        if (restoredPosition != null) { // restore position
                            restoredPosition.let {
                                this.view?.restorePosition(
                                        it,
                                        feature.containsToday(tz)
                                )
                            }
                        } else { // otherwise scroll to the nearest session and remember its day
                            val currentTimeAtEventTimezone = LocalDateTime.now(zoneId)
                            val day = scrollToNearestDateTime(days, currentTimeAtEventTimezone, false)
                            day?.let { it -> it.date.let { scheduleConfigsProvider.saveSelectedDay(scheduleId, it) } }
                        }
                    }
                })

        // distinctUntilChanged compares whole configs, so the same mode can be re-sent when other
        // config fields change.
        cs.add(scheduleConfigsProvider.scheduleConfigUpdates(scheduleId).distinctUntilChanged()
                .map { it.scheduleMode }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    this.view?.onUpdateScheduleRegistrationMode(it)
                })

        // There is no observeOn here, so setLoading runs on whichever thread viewState emits on.
        cs.add(appConfigsProvider.viewState()
                .map { it.loading() }
                .subscribe {
                    this.view?.setLoading(it)
                })

        // show or hide the notification unless the selected day is empty
        cs.add(Observable.combineLatest(selectedDayIsEmptyUpdates, notificationUpdates) { empty, notificationMode ->
            empty to notificationMode
        }.subscribe { (empty, notificationMode) ->
            if (empty) {
                this.view?.onHideNotification()
            } else {
                when (notificationMode) {
                    NotificationMode.HIDDEN -> this.view?.onHideNotification()
                    NotificationMode.NO_TICKET -> this.view?.onShowNoTicketNotification()
                    NotificationMode.MODIFICATION_DISABLED -> this.view?.onShowModificationDisabledNotification()
                    // The null branch covers a null value arriving from the subject, which Kotlin
                    // sees as a platform type.
                    null -> this.view?.onHideNotification()
                }
            }
        })

        // periodically reload the sessions stats
        cs.add(Observable.interval(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    scheduleConfigsProvider.reloadSessionsStats()
                })
    }

    /**
     * Bookmarks need a social app and a schedule that is neither personalized nor
     * registration-enabled.
     */
    private fun isBookmarksAvailable(feature: ScheduleFeature): Boolean =
            appMetadataHelper.isSocial()
            && !feature.isPersonalized()
            && !feature.isRegistrationEnabled()

    /**
     * The comparisons with false mean a null flag never counts as this state.
     */
    private fun RegistrationTicket.isInSRDidNotLaunchedYetState(): Boolean =
            sessionRegistrationLaunched == false && isRegisteredForSessions == false

    /**
     * Without a ticket, the switcher depends only on whether the registration is personalized.
     * With a ticket, both not-yet-registered states hide it. Otherwise it shows when the
     * registration is not personalized, or when modification is still allowed and the ticket has
     * at least one allowed session.
     */
    private fun isModeSwitcherVisible(feature: ScheduleFeature, userTicket: RegistrationTicket?): Boolean {
        val registration = scheduleProvider.findRegistration(feature.id()) ?: return false
        if (userTicket == null) {
            return registration.isNotPersonalized()
        }
        return if (userTicket.isInSRDidNotLaunchedYetState() || userTicket.sessionRegistrationLaunched == true
                && userTicket.isRegisteredForSessions == false) { // not yet registered for sessions
            return false
        } else if (registration.isNotPersonalized() ||
                !registration.isModificationDisabled(userTicket,
                        feature.getTimezone())
                && userTicket.allowedSessions.isNotEmpty()) {
            return true
        } else {
            return false
        }
    }

    /**
     * When the switcher is visible, only a HIDDEN mode is changed, to SHOW_FULL, and a mode the
     * user already picked is kept. A missing config leaves the mode unchanged. When the switcher
     * is not visible, the mode is forced to HIDDEN.
     */
    private fun updateMode(feature: ScheduleFeature, userTicket: RegistrationTicket?) {
        if (isModeSwitcherVisible(feature, userTicket)) {
            val config = scheduleConfigsProvider.getConfig(scheduleId) ?: return
            if (config.scheduleMode == ScheduleMode.HIDDEN) {
                scheduleConfigsProvider.selectMode(scheduleId,
                        ScheduleMode.SHOW_FULL)
            }
        } else {
            scheduleConfigsProvider.selectMode(scheduleId, ScheduleMode.HIDDEN)
        }
    }

    /**
     * Compares today's date in the given zone with the feature's own day list, not with the
     * session-derived days built in attach.
     */
    private fun ScheduleFeature.containsToday(scheduleTimeZone: ZoneId): Boolean {
        val today = LocalDate.now(scheduleTimeZone)

        return days().any { day ->
            today == day.date()
        }
    }
}
