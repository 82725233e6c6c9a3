/*
 * Shows one session and lets the user manage its registration on their ticket. Five presenters and
 * an attendance tracker are built in onCreate from the app component. They are attached in
 * onStart, after the schedule id is set on the modification presenter, and released in reverse
 * order in onStop, when the heartbeat stops as well. Each presenter answers through its View
 * callbacks, which fill the title and stream button, the registration line and button, the
 * reminder, tickets, polls, chat button and recommended rows. The registered flag from the
 * registration callback goes along with each reminder change.
 */
package com.brivivel.android.app.fragments.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.data.tornezo.SchedulesState
import com.brivivel.android.app.fragments.timeline.TimelineFragment
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.guide.allSessions
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.getStream
import com.brivivel.android.app.data.tornezo.meta.LiveStreamAction
import com.brivivel.android.app.data.tornezo.meta.LiveStreamInfo
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.model.timeline.quickpoll.Poll
import com.brivivel.android.app.mvp.schedule.RecommendedSessionListPresenter
import com.brivivel.android.app.mvp.schedule.RecommendedSessionListPresenterImpl
import com.brivivel.android.app.mvp.schedule.RegistrationSession
import com.brivivel.android.app.mvp.schedule.RegistrationSessionPresenter
import com.brivivel.android.app.mvp.schedule.RegistrationSessionPresenterImpl
import com.brivivel.android.app.mvp.schedule.RegistrationStatus
import com.brivivel.android.app.mvp.schedule.SessionAttendanceTracker
import com.brivivel.android.app.mvp.schedule.SessionRegistrationModificationPresenter
import com.brivivel.android.app.mvp.schedule.SessionRegistrationModificationPresenterImpl
import com.brivivel.android.app.mvp.schedule.SessionInteractivityPresenter
import com.brivivel.android.app.mvp.schedule.SessionInteractivityPresenterImpl
import com.brivivel.android.app.mvp.schedule.SessionTicket
import com.brivivel.android.app.mvp.schedule.SessionTicketsPresenter
import com.brivivel.android.app.mvp.schedule.SessionTicketsPresenterImpl
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import com.brivivel.android.app.utils.Reminder
import com.brivivel.android.app.utils.Utils
import org.threeten.bp.ZoneId
import java.util.Locale

/**
 * A session: its registration state on the user's ticket with the reminder, the tickets that hold
 * it, its polls, the entry to its chat and the sessions recommended with it; a change of its registration on the
 * ticket, asked first where the rules say so. While it is shown, the user's attendance is reported.
 */
class SessionFragment : Fragment(), RecommendedSessionListPresenter.View, RegistrationSessionPresenter.View,
        SessionInteractivityPresenter.View, SessionTicketsPresenter.View, SessionRegistrationModificationPresenter.View {

    private val component get() = (requireActivity().application as BaseBrivivelApplication).component
    /**
     * Needs the arguments from newInstance, and throws when the id is missing.
     */
    private val sessionId get() = arguments!!.getString(SESSION_ID)!!
    private lateinit var recommendedPresenter: RecommendedSessionListPresenterImpl
    private lateinit var registrationPresenter: RegistrationSessionPresenterImpl
    private lateinit var interactivityPresenter: SessionInteractivityPresenterImpl
    private lateinit var ticketsPresenter: SessionTicketsPresenterImpl
    private lateinit var modificationPresenter: SessionRegistrationModificationPresenterImpl
    private lateinit var attendanceTracker: SessionAttendanceTracker
    /**
     * Whether the session is on the current ticket. It is set on each registration update and
     * passed with reminder changes, and stays false until the first update.
     */
    private var registered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once into a local, since the property looks the component up on each access.
        val component = component
        recommendedPresenter = RecommendedSessionListPresenterImpl(component.rpcApi, component.keenHelper,
                component.appConfigsProvider, component.appSettingsProvider, component.userProfileProvider,
                component.scheduleConfigsProvider, component.briefcaseHelper)
        registrationPresenter = RegistrationSessionPresenterImpl(component.scheduleProvider, component.scheduleConfigsProvider,
                component.remindersProvider)
        interactivityPresenter = SessionInteractivityPresenterImpl(context!!, component.appSettingsProvider, component.rpcApi)
        ticketsPresenter = SessionTicketsPresenterImpl(component.scheduleProvider)
        modificationPresenter = SessionRegistrationModificationPresenterImpl(component.scheduleProvider, component.scheduleConfigsProvider,
                component.userProfileProvider, component.appConfigsProvider, component.appStageStore)
        attendanceTracker = SessionAttendanceTracker(component.eventId(),
                component.userAttendeeProvider, component.keenHelper)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_session, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.session_chat).setOnClickListener {
            (activity as BaseAppActivity).switchContent(TimelineFragment.newInstance(sessionId))
        }
    }

    override fun onStart() {
        super.onStart()
        recommendedPresenter.attachView(this)
        // Recommendations are requested for this session each time the fragment starts.
        recommendedPresenter.updateRecommendedSessions(sessionId)
        registrationPresenter.attachView(this, sessionId, null)
        interactivityPresenter.attachView(this, sessionId)
        ticketsPresenter.attachView(this, sessionId)
        modificationPresenter.scheduleId = scheduleId()
        modificationPresenter.attachView(this)
        // The heartbeat runs from onStart to onStop, started and stopped with the same session id;
        // the schedule id is looked up again each time.
        attendanceTracker.startHeartbeat(sessionId, scheduleId())
    }

    override fun onStop() {
        // The heartbeat stops first, then the presenters detach in the reverse of their attach
        // order.
        attendanceTracker.stopHeartbeat(sessionId, scheduleId())
        modificationPresenter.detachView()
        ticketsPresenter.detachView()
        interactivityPresenter.detachView()
        registrationPresenter.detachView()
        recommendedPresenter.detachView()
        super.onStop()
    }

    /**
     * The id of the schedule that holds this session, or an empty string when the provider finds
     * none.
     */
    private fun scheduleId() = component.scheduleProvider.getScheduleForSession(sessionId)?.id() ?: ""

    private fun <T : View> find(id: Int): T = view!!.findViewById(id)

    override fun onScheduleUpdated(schedule: ScheduleFeature) {
        // The session is looked up by id across all of the schedule's sessions. When it is absent,
        // the title is cleared and the stream button is hidden.
        val session = schedule.allSessions().firstOrNull { it.id() == sessionId }
        find<TextView>(R.id.session_title).text = session?.title()
        // a session with a stream plays it in the web player, as the live stream
        val stream = session?.getStream()
        find<Button>(R.id.session_stream).visibility = if (stream == null) View.GONE else View.VISIBLE
        // The button is visible only when stream is not null, and session!! and stream!! rely on
        // that. A tap records the live stream info with the opened event id before switching to
        // the player at the stream's URL.
        find<Button>(R.id.session_stream).setOnClickListener {
            val eventId = component.appPreferences().getString(Utils.OPENED_EVENT_ID, null)
            component.appStageStore.dispatch(LiveStreamAction.UpdateInfo(LiveStreamInfo.VirtualSession(session!!, eventId)))
            (activity as BaseAppActivity).switchContent(WebPlayerFragment.newInstance(sessionId, stream!!.url()))
        }
    }

    override fun onRegistrationStateUpdated(session: RegistrationSession, ticket: RegistrationTicket, multipleTicketsAvailable: Boolean) {
        // Registration is decided from the ticket, not from the session's status.
        registered = ScheduleProvider.isRegisteredSession(sessionId, ticket)
        val sits = session.sitsInfo
        // With seat info, the line also shows the remaining and total seats, such as 12 of 50.
        // Without it, the line shows only the status and the ticket name.
        find<TextView>(R.id.registration_state).text = if (sits == null) getString(R.string.session_state, session.status, ticket.ticketName)
        else getString(R.string.session_seats, session.status, ticket.ticketName, sits.remaining, sits.capacity)
        // only a session that the ticket can join or leave offers a change
        val button = find<View>(R.id.registration_button)
        // Statuses whose isAvailable is true, and REGISTERED_OPTIONAL, show the button; any other
        // status hides it.
        button.visibility = if (session.status.isAvailable || session.status == RegistrationStatus.REGISTERED_OPTIONAL) View.VISIBLE else View.GONE
        button.setOnClickListener { modificationPresenter.modifyCurrentTicketSession(session) }
    }

    /**
     * Locale.ROOT lowercases the type's name the same way in every locale, so the device language
     * cannot change letters such as I.
     */
    override fun onModificationError(type: SchedulesState.Status.Error.Type) = Toast.makeText(context,
            getString(R.string.registration_modification_error, type.name.lowercase(Locale.ROOT)), Toast.LENGTH_LONG).show()

    override fun onModificationDisabled(session: RegistrationSession) =
            Toast.makeText(context, R.string.schedule_modification_disabled, Toast.LENGTH_LONG).show()

    override fun onShowTicketRegistrationConfirmation(session: RegistrationSession, ticket: RegistrationTicket, open: () -> Unit) =
            askToConfirm(getString(R.string.registration_ticket_first, ticket.ticketName), open)

    override fun openTicketRegistration(ticket: RegistrationTicket) =
            (activity as BaseAppActivity).switchContent(TicketRegistrationFragment.newInstance(ticket.id))

    override fun onShowModificationConfirmation(session: RegistrationSession, ticket: RegistrationTicket, timezone: ZoneId?,
                                                overlappedSessions: List<Session>, confirm: () -> Unit) =
            askToConfirm(modificationQuestion(session, overlappedSessions, timezone), confirm)

    override fun onReminderUpdated(reminder: Reminder) {
        val button = find<Button>(R.id.reminder_button)
        // HIDDEN hides the button; any other value is shown through its string form.
        button.visibility = if (reminder == Reminder.HIDDEN) View.GONE else View.VISIBLE
        button.text = getString(R.string.session_reminder, reminder)
        // each tap sets the next reminder, after the last none again
        val next = Reminder.values()[reminder.ordinal % (Reminder.values().size - 1) + 1]
        // registered goes with the change, as set by the latest registration update.
        button.setOnClickListener { registrationPresenter.updateReminder(next, registered) }
    }

    override fun onTicketsReceived(tickets: List<SessionTicket>) {
        // Names are joined with a comma and a space, so two tickets show as A, B. A ticket without
        // a name shows its id instead.
        find<TextView>(R.id.session_tickets).text = getString(R.string.session_tickets, tickets.joinToString { it.ticket.ticketName ?: it.ticket.id })
    }

    override fun onPollsUpdated(polls: List<Poll>) {
        val list = find<LinearLayout>(R.id.polls)
        // Rebuilt on each update, with one text per poll question; with no polls the list stays
        // empty.
        list.removeAllViews()
        polls.forEach { poll -> list.addView(TextView(context).apply { text = poll.question }) }
    }

    override fun onSessionChatsUpdated(visible: Boolean, label: String) {
        val chat = find<Button>(R.id.session_chat)
        chat.visibility = if (visible) View.VISIBLE else View.GONE
        chat.text = label
    }

    override fun onRecommendedSessionsUpdated(sessions: List<Session>, displayTimezone: ZoneId) {
        val list = find<LinearLayout>(R.id.recommended)
        list.removeAllViews()
        // Rows are rebuilt on each update, and each row is reported to the presenter as shown
        // while it is added.
        for (session in sessions) {
            val row = LinearLayout(context)
            row.addView(TextView(context).apply {
                text = session.title()
                // A tap on the title goes to the presenter rather than opening the session
                // directly.
                setOnClickListener { recommendedPresenter.onRecommendedSessionClicked(session) }
            })
            row.addView(Button(context).apply {
                setText(R.string.session_discard)
                // Discarding tells the presenter and removes the row at once, without waiting for
                // a new list.
                setOnClickListener {
                    recommendedPresenter.onRecommendedSessionDiscarded(session.id())
                    list.removeView(row)
                }
            })
            list.addView(row)
            recommendedPresenter.onRecommendedSessionShown(session)
        }
    }

    /**
     * Opens the chosen session in a new SessionFragment.
     */
    override fun openSession(session: Session) = (activity as BaseAppActivity).switchContent(newInstance(session.id()))

    companion object {
        private const val SESSION_ID = "session_id"

        /** The session with that id. */
        @JvmStatic
        fun newInstance(sessionId: String) = SessionFragment().apply {
            arguments = Bundle().apply { putString(SESSION_ID, sessionId) }
        }
    }
}
