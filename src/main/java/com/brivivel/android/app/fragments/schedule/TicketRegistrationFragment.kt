/*
 * Shows the sessions of one ticket and lets the user change and then complete its registration.
 * onCreate builds two presenters over the same schedule and configs providers. It then starts
 * registration with the first ticket that the schedule provider returns for the id in the
 * arguments. Both presenters are attached in onStart and detached in reverse order in onStop, and
 * their View callbacks fill the timezone line and the session list and ask for confirmations. The
 * session adapter is built on the first session update. A tap on a session goes to the
 * modification presenter, and the complete button goes to the registration presenter.
 */
package com.brivivel.android.app.fragments.schedule

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.adapters.guide.schedule.TicketRegistrationSessionsAdapter
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.startTimeRelativeTo
import com.brivivel.android.app.mvp.schedule.RegistrationSession
import com.brivivel.android.app.mvp.schedule.TicketRegistrationModificationPresenter
import com.brivivel.android.app.mvp.schedule.TicketRegistrationModificationPresenterImpl
import com.brivivel.android.app.mvp.schedule.TicketRegistrationPresenter
import com.brivivel.android.app.mvp.schedule.TicketRegistrationPresenterImpl
import com.brivivel.android.app.providers.extensions.getTimezone
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * Registering a ticket for sessions: the sessions that it may hold by day and time, each with its
 * status on the ticket; a tap adds or removes one, and the choice is sent once complete.
 */
class TicketRegistrationFragment : Fragment(), TicketRegistrationPresenter.View, TicketRegistrationModificationPresenter.View {

    /**
     * Read on each access. The fragment must be attached to an activity whose application is a
     * BaseBrivivelApplication, or the cast throws.
     */
    private val component get() = (requireActivity().application as BaseBrivivelApplication).component
    /**
     * Read from the arguments on each access. It throws when the fragment was not made through
     * newInstance, because both the arguments and the id must be present.
     */
    private val ticketId get() = arguments!!.getString(TICKET_ID)!!
    /**
     * Both presenters are created in onCreate, so any use before that throws as uninitialized.
     */
    private lateinit var presenter: TicketRegistrationPresenterImpl
    /**
     * Built over the same two providers as presenter. Session taps in the adapter are routed here,
     * and its confirmations come back through onShowTicketRegistrationModifyConfirmation.
     */
    private lateinit var modificationPresenter: TicketRegistrationModificationPresenterImpl
    /**
     * Null until the first onUpdateSessions that finds a registering ticket. After that the same
     * adapter is reused, and only this fragment can set it.
     */
    var adapter: TicketRegistrationSessionsAdapter? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = TicketRegistrationPresenterImpl(component.scheduleProvider, component.scheduleConfigsProvider)
        modificationPresenter = TicketRegistrationModificationPresenterImpl(component.scheduleProvider, component.scheduleConfigsProvider)
        // Registration starts once per fragment instance, before onStart attaches the views.
        // first() throws if the provider returns no ticket for the id.
        presenter.startRegistration(component.scheduleProvider.getTickets(ticketId).first())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_ticket_registration, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Completion goes through the presenter, which may ask back through
        // onShowCompleteConfirmation before finishing.
        view.findViewById<View>(R.id.complete_registration).setOnClickListener { presenter.completeRegistration() }
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
        modificationPresenter.attachView(this)
    }

    override fun onStop() {
        modificationPresenter.detachView()
        presenter.detachView()
        super.onStop()
    }

    override fun onShowTimezone(displayTimezone: ZoneId) {
        // The zone is named by its id, for example Europe/Paris, inside the schedule_times_in
        // string.
        view!!.findViewById<TextView>(R.id.registration_timezone).text = getString(R.string.schedule_times_in, displayTimezone.id)
    }

    override fun onUpdateSessions(days: List<LocalDate>, sessions: List<Session>, scheduleTimezone: ZoneId, displayTimezone: ZoneId) {
        // If the configs provider has no registering ticket for the id, the update is dropped, not
        // kept for later.
        val ticket = component.scheduleConfigsProvider.findRegisteringTicket(ticketId) ?: return
        // The first update builds and wires the adapter. displayTimezone is captured by both the
        // adapter and the click handler. A later update with another display zone therefore
        // changes neither how times are shown nor the zone that modifications use.
        val adapter = adapter ?: TicketRegistrationSessionsAdapter(context!!, displayTimezone).also {
            adapter = it
            val list = view!!.findViewById<RecyclerView>(R.id.registration_sessions)
            list.layoutManager = LinearLayoutManager(context)
            list.adapter = it
            // Hands the sticky_header view and the list to the adapter for its sticky headers.
            it.stickHeaders(view!!.findViewById(R.id.sticky_header), list)
            it.sessionDelegate.onSessionClick = { session -> modificationPresenter.modifyTicketSession(session, ticketId, displayTimezone) }
        }
        val scheduleProvider = component.scheduleProvider
        // Each session is looked up in its own schedule and mapped to its registration state for
        // this ticket. Only the first element of the pair that findRegistrationSession returns is
        // used.
        adapter.setSessions(sessions.map { scheduleProvider.findRegistrationSession(scheduleProvider.getScheduleForSession(it.id()), it.id(), ticket).first })
    }

    /**
     * Swaps the screen through the host, so the host activity must be a BaseAppActivity.
     */
    override fun onRegistrationCompleted() = (activity as BaseAppActivity).switchContent(RegistrationCompletedFragment())

    override fun onShowCompleteConfirmation(confirm: () -> Unit) = askToConfirm(getString(R.string.registration_complete_confirmation), confirm)

    override fun onRegistrationError() = Toast.makeText(context, R.string.registration_error, Toast.LENGTH_LONG).show()

    /**
     * The question is built by modificationQuestion. A null timezone makes each overlapped session
     * use its own zone.
     */
    override fun onShowTicketRegistrationModifyConfirmation(session: RegistrationSession, overlappedSessions: List<Session>,
                                                            timezone: ZoneId?, confirm: () -> Unit) =
            askToConfirm(modificationQuestion(session, overlappedSessions, timezone), confirm)

    companion object {
        private const val TICKET_ID = "ticket_id"

        /** The registration of the user's ticket with that id. */
        @JvmStatic
        fun newInstance(ticketId: String) = TicketRegistrationFragment().apply {
            // The id lives in the arguments, so it survives the fragment being recreated; ticketId
            // reads it back.
            arguments = Bundle().apply { putString(TICKET_ID, ticketId) }
        }
    }
}

/** Asks the user to agree; the action follows a yes. */
fun Fragment.askToConfirm(message: String, action: () -> Unit) {
    // Uses the fragment's context, so it must be called while the fragment is attached. The cancel
    // button has no listener and only closes the dialog.
    AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok) { _, _ -> action() }
            .setNegativeButton(android.R.string.cancel, null).show()
}

/** Whether to change the session on a ticket, leaving the sessions that it overlaps (at their times in the zone). */
fun Fragment.modificationQuestion(session: Session, overlappedSessions: List<Session>, timezone: ZoneId?): String =
        if (overlappedSessions.isEmpty()) getString(R.string.registration_modify_confirmation, session.title())
        else getString(R.string.registration_overlap_confirmation, session.title(), overlappedSessions.joinToString {
            // Each overlapped session becomes its title and start time of day, for example
            // "Keynote 09:30", joined with joinToString's default ", ". Times are in the given
            // zone, or in the session's own zone when none is given.
            it.title() + " " + it.startTimeRelativeTo(timezone ?: it.getTimezone()).toLocalTime()
        })
