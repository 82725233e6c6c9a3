/*
 * Hosts one schedule feature: a row of day tabs, a child ScheduleDayFragment for the selected day,
 * and around them the zone and ticket line, state messages, a full/personal mode switch, a
 * notification banner, a now button and pull to refresh. The presenter is built in onCreate with
 * the saved state, attached from onStart to onStop, and drives the screen through the View
 * callbacks. Choosing a day, restoring a position and jumping to a session all go through
 * selectDay, which replaces the child fragment at once. The child reads featureId and presenter
 * from here.
 */
package com.brivivel.android.app.fragments.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.data.tornezo.ScheduleMode
import com.brivivel.android.app.fragments.schedule.timezone.wrappers.LocalDay
import com.brivivel.android.app.fragments.timeline.TimelineFragment
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.schedule.SchedulePresenter
import com.brivivel.android.app.mvp.schedule.SchedulePresenterImpl
import com.brivivel.android.app.mvp.schedule.ScheduleViewPosition
import com.brivivel.android.app.utils.Utils
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * A schedule: a tab for each day over the selected day's sessions, the times' zone and ticket, the
 * switch between all sessions and the ticket's own, a banner about the ticket, and a button to now.
 */
class ScheduleFragment : Fragment(), SchedulePresenter.View {

    private val component get() = (requireActivity().application as BaseBrivivelApplication).component
    /**
     * Needs the arguments from newInstance, and throws if the id is missing.
     */
    val featureId get() = arguments!!.getString(FEATURE_ID)!!
    /**
     * Public so the day fragment can report its list position and whether its day is empty.
     */
    lateinit var presenter: SchedulePresenterImpl
    /**
     * Null until the first day is chosen; onShowSchedule then picks the first date.
     */
    private var selectedDate: LocalDate? = null
    /**
     * Records which banner is showing, so the dismiss button hides the right one.
     */
    private var noTicketNotification = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = SchedulePresenterImpl(component.appPreferences(), component.appConfigsProvider,
                component.scheduleConfigsProvider, component.scheduleProvider, component.appMetadataHelper)
        // Passes the saved state on, so the presenter can restore its own.
        presenter.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_schedule, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.now_button).setOnClickListener { presenter.scrollToNow() }
        view.findViewById<View>(R.id.mode_full).setOnClickListener { presenter.updateScheduleRegistrationMode(ScheduleMode.SHOW_FULL) }
        view.findViewById<View>(R.id.mode_personal).setOnClickListener {
            presenter.updateScheduleRegistrationMode(ScheduleMode.SHOW_PERSONAL)
        }
        view.findViewById<View>(R.id.notification_dismiss).setOnClickListener {
            // When the flag is false, the dismiss hides the modification banner.
            if (noTicketNotification) presenter.hideNoTicketNotification() else presenter.hideNoModificationNotification()
        }
        // Pulling only asks the presenter to reload; the spinner follows setLoading.
        view.findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener { presenter.reload() }
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this, featureId)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    /**
     * Only valid while the view exists; view!! throws otherwise.
     */
    private fun <T : View> find(id: Int): T = view!!.findViewById(id)

    private fun show(id: Int, visible: Boolean) {
        find<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun openTimeline() {
        // The event opened in the app wins, and the feature id is used when no event is stored.
        val eventId = component.appPreferences().getString(Utils.OPENED_EVENT_ID, null)
        (activity as BaseAppActivity).switchContent(TimelineFragment.newInstance(eventId ?: featureId))
    }

    override fun onShowSchedulePersonalInfo(timezone: ZoneId, displayTimezone: ZoneId, editableTicket: RegistrationTicket?) {
        // The display zone shows by its id, such as Europe/Berlin, followed by the ticket's name
        // when a ticket can be edited.
        find<TextView>(R.id.personal_info).text = if (editableTicket == null) getString(R.string.schedule_times_in, displayTimezone.id)
        else getString(R.string.schedule_times_in_for_ticket, displayTimezone.id, editableTicket.ticketName)
        // with more than one ticket, the ticket shown can be changed
        find<View>(R.id.personal_info).setOnClickListener(if (editableTicket == null) null
        else View.OnClickListener { (activity as BaseAppActivity).switchContent(UserTicketsFragment.newInstance(featureId)) })
    }

    /**
     * Replaces the tabs and the day content with a message, and onShowSchedule brings them back. A
     * null onClick leaves the message without a tap action.
     */
    private fun showStateMessage(message: String, onClick: View.OnClickListener? = null) {
        find<TextView>(R.id.state_message).text = message
        find<View>(R.id.state_message).setOnClickListener(onClick)
        show(R.id.state_message, true)
        show(R.id.days, false)
        show(R.id.day_content, false)
    }

    override fun onRegistrationDidNotLaunched() = showStateMessage(getString(R.string.schedule_registration_not_launched))

    override fun onRegisterForSessionsState(ticket: RegistrationTicket) =
            showStateMessage(getString(R.string.schedule_register_for_sessions, ticket.ticketName), View.OnClickListener {
                (activity as BaseAppActivity).switchContent(TicketRegistrationFragment.newInstance(ticket.id))
            })

    override fun onShowSchedule(dates: List<LocalDate>) {
        show(R.id.state_message, false)
        show(R.id.days, true)
        show(R.id.day_content, true)
        val days = find<LinearLayout>(R.id.days)
        // Tabs are rebuilt from scratch on every update.
        days.removeAllViews()
        // Each tab carries its date as its tag for markSelectedDay. A tap tells the presenter and
        // then opens the day at the top, with no session.
        for (date in dates) {
            days.addView(Button(context).apply {
                text = date.toString()
                tag = date
                backgroundTintList = resources.getColorStateList(R.color.day_tab, null)
                setOnClickListener {
                    presenter.onDaySelected(date)
                    selectDay(date, null, null)
                }
            })
        }
        // The previous day stays selected if it is still among the dates, and only the tab marks
        // are redrawn. Otherwise, including on the first call, the first date opens. An empty list
        // opens nothing.
        if (selectedDate !in dates) dates.firstOrNull()?.let { selectDay(it, null, null) } else markSelectedDay()
    }

    private fun markSelectedDay() {
        val days = find<LinearLayout>(R.id.days)
        // One tab is marked when selectedDate matches a tag, and none otherwise; == compares the
        // LocalDate tags by value through equals.
        for (i in 0 until days.childCount) days.getChildAt(i).let { it.isSelected = it.tag == selectedDate }
    }

    /** Shows the day's sessions, at the saved position or at the session. */
    private fun selectDay(date: LocalDate, position: ScheduleViewPosition?, session: Session?) {
        // The date is stored before marking, so the tabs use the new value.
        selectedDate = date
        markSelectedDay()
        // A new day fragment replaces the old one each time, and commitNow runs the change at
        // once. Without a position the item is -1, so the day falls back to the session, or to the
        // top when there is no session either.
        childFragmentManager.beginTransaction()
                .replace(R.id.day_content, ScheduleDayFragment.newInstance(date, position?.item ?: -1,
                        position?.offset ?: 0, session?.id()))
                .commitNow()
    }

    /** The day shown, for its list to save its position under. */
    fun selectedDate() = selectedDate

    override fun onUpdateNowButton(containsToday: Boolean) {
        show(R.id.now_button, containsToday)
        // The tooltip shows only the first time today is in range, and the presenter records that
        // it was shown. Nothing here hides it again.
        if (containsToday && !presenter.wasTooltipShown()) {
            show(R.id.now_tooltip, true)
            presenter.onTooltipShown()
        }
    }

    // the bookmarks, search and filter menu items come with the search screen
    override fun onShowBookmarks(visible: Boolean) = Unit

    override fun updateSearchMenuItem(visible: Boolean) = Unit

    override fun updateFilterMenuItem(sessions: List<Session>, feature: ScheduleFeature, zoneId: ZoneId) = Unit

    override fun restorePosition(position: ScheduleViewPosition, containsToday: Boolean) = selectDay(position.date, position, null)

    /**
     * Opens the given local day and scrolls to the session, or to the top when the session is
     * null.
     */
    override fun setCurrentDaySession(day: LocalDay, session: Session?, byUser: Boolean, containsToday: Boolean) =
            selectDay(day.date, null, session)

    override fun onUpdateScheduleRegistrationMode(mode: ScheduleMode) {
        // The button of the current mode is disabled, so only the other one can be tapped:
        // SHOW_FULL disables mode_full and leaves mode_personal enabled. HIDDEN hides the switch.
        show(R.id.mode_switcher, mode != ScheduleMode.HIDDEN)
        find<View>(R.id.mode_full).isEnabled = mode != ScheduleMode.SHOW_FULL
        find<View>(R.id.mode_personal).isEnabled = mode != ScheduleMode.SHOW_PERSONAL
    }

    override fun setLoading(loading: Boolean) {
        // Posting runs the change on the main thread, and the check skips it if the view was
        // destroyed before it ran.
        view?.post {
            if (view == null) return@post
            show(R.id.loading, loading)
            find<SwipeRefreshLayout>(R.id.refresh).isRefreshing = loading
        }
    }

    private fun showNotification(message: Int?) {
        // Posted the same way as in setLoading; a null message hides the banner.
        view?.post {
            if (view == null) return@post
            show(R.id.notification, message != null)
            message?.let { find<TextView>(R.id.notification_text).setText(it) }
            // Only the no-ticket string sets the flag. The modification string and null clear it.
            noTicketNotification = message == R.string.schedule_no_ticket
        }
    }

    override fun onHideNotification() = showNotification(null)

    override fun onShowNoTicketNotification() = showNotification(R.string.schedule_no_ticket)

    override fun onShowModificationDisabledNotification() = showNotification(R.string.schedule_modification_disabled)

    companion object {
        private const val FEATURE_ID = "feature_id"

        /** The schedule of the feature with that id. */
        @JvmStatic
        fun newInstance(featureId: String) = ScheduleFragment().apply {
            arguments = Bundle().apply { putString(FEATURE_ID, featureId) }
        }
    }
}
