/*
 * Lists one day's sessions for a schedule shown inside ScheduleFragment, and uses that parent's
 * featureId and presenter. Its own presenter, attached from onStart to onStop, sends either the
 * session list or one of the empty states; one of those states also shows a logout button. On the
 * first list it scrolls to the row and offset it was given, or else to the session it was given.
 * On onStop it hands the first visible row and that row's offset to the parent's presenter.
 */
package com.brivivel.android.app.fragments.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.startTimeRelativeTo
import com.brivivel.android.app.model.profile.Profile
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.schedule.ScheduleDayPresenter
import com.brivivel.android.app.mvp.schedule.ScheduleDayPresenterImpl
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/**
 * A day of a schedule: its sessions at their times in the display zone, or why there are none. A
 * session opens on a tap; the list keeps its position in the schedule's config.
 */
class ScheduleDayFragment : Fragment(), ScheduleDayPresenter.View {

    /**
     * Read afresh on each use, and needs the fragment to be attached.
     */
    private val component get() = (requireActivity().application as BaseBrivivelApplication).component
    /**
     * The fragment must be a child of ScheduleFragment; the cast throws otherwise.
     */
    private val schedule get() = parentFragment as ScheduleFragment
    private val date get() = arguments!!.getSerializable(DATE) as LocalDate
    private lateinit var presenter: ScheduleDayPresenterImpl
    /**
     * The list the adapter was built from, so a tapped row position maps to the same session.
     */
    private var sessions: List<Session> = emptyList()
    /**
     * Set on the first list, so the starting position from the arguments is applied once and later
     * updates leave the user's scrolling alone.
     */
    private var positioned = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ScheduleDayPresenterImpl(component.appConfigsProvider, component.scheduleProvider,
                component.userProfileProvider, component.scheduleConfigsProvider, component.rpcApi)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_schedule_day, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        list().setOnItemClickListener { _, _, position, _ ->
            (activity as BaseAppActivity).switchContent(SessionFragment.newInstance(sessions[position].id()))
        }
        view.findViewById<View>(R.id.logout_button).setOnClickListener { presenter.logout() }
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this, date, schedule.featureId)
    }

    override fun onStop() {
        val list = list()
        // The offset is the first row's top in pixels, or 0 when the list has no rows. It is saved
        // before detaching, while the view still exists.
        schedule.presenter.onSaveSessionListPosition(date, schedule.featureId, list.firstVisiblePosition,
                list.getChildAt(0)?.top ?: 0)
        presenter.detachView()
        super.onStop()
    }

    private fun list() = view!!.findViewById<ListView>(R.id.sessions)

    override fun onSessionListUpdated(sessions: List<Session>, displayTimezone: ZoneId) {
        this.sessions = sessions
        val time = DateTimeFormatter.ofPattern("HH:mm")
        // Rows keep the order of sessions. Each row shows the start time relative to the display
        // zone in 24-hour HH:mm form, such as 09:05, followed by the title.
        list().adapter = ArrayAdapter(context!!, android.R.layout.simple_list_item_1, sessions.map {
            getString(R.string.schedule_session_line, it.startTimeRelativeTo(displayTimezone).format(time), it.title())
        })
        // Any list, even an empty one, clears the empty message and the logout button, and the
        // parent learns whether the day has no sessions.
        showEmpty(null)
        schedule.presenter.onSelectedDayEmpty(sessions.isEmpty())
        if (positioned) return
        positioned = true
        val item = arguments!!.getInt(ITEM)
        val session = sessions.indexOfFirst { it.id() == arguments!!.getString(SESSION_ID) }
        // A saved item wins over the session: item 3 with offset -40 puts row 3 with its top 40
        // pixels above the list's top. Item -1 falls back to the session's index. If no session
        // matches, indexOfFirst gives -1 and the list stays at the top.
        if (item >= 0) list().setSelectionFromTop(item, arguments!!.getInt(OFFSET)) else if (session >= 0) list().setSelection(session)
    }

    private fun showEmpty(message: String?, logout: Boolean = false) {
        val empty = view!!.findViewById<TextView>(R.id.empty_message)
        empty.text = message
        empty.visibility = if (message == null) View.GONE else View.VISIBLE
        // Only onProfileRequired passes logout as true.
        view!!.findViewById<View>(R.id.logout_button).visibility = if (logout) View.VISIBLE else View.GONE
    }

    override fun onSessionsEmpty() = showEmpty(getString(R.string.schedule_day_empty))

    override fun onProfileRequired(profile: Profile) = showEmpty(getString(R.string.schedule_no_ticket_for, profile.email()), true)

    override fun onNoTicketSessions(modificationDisabled: Boolean, ticket: RegistrationTicket) = showEmpty(getString(
            if (modificationDisabled) R.string.schedule_no_sessions_can_change else R.string.schedule_no_sessions_on_ticket,
            ticket.ticketName))

    // the rows look the same with or without registration, and whatever the config's revision
    override fun onRegistrationEnabled(enabled: Boolean) = Unit

    override fun onAppStageConfigChanged(revision: String) = Unit

    /** Signed out: the app's profile is loaded again, which now is none. */
    override fun onLoggedOut() {
        // The message is posted and the view is checked again, since the view may be gone by the
        // time the message runs. The profile reload starts at once.
        view?.post { if (view != null) showEmpty(getString(R.string.schedule_logged_out)) }
        component.userProfileProvider.reload()
    }

    companion object {
        private const val DATE = "date"
        private const val ITEM = "item"
        private const val OFFSET = "offset"
        private const val SESSION_ID = "session_id"

        /** The day of the schedule, at the list position (item -1: none) or at the session. */
        fun newInstance(date: LocalDate, item: Int, offset: Int, sessionId: String?) = ScheduleDayFragment().apply {
            arguments = Bundle().apply {
                putSerializable(DATE, date)
                putInt(ITEM, item)
                putInt(OFFSET, offset)
                putString(SESSION_ID, sessionId)
            }
        }
    }
}
