/*
 * Lists the user's tickets for one schedule as buttons and lets the user pick one. The presenter
 * is built in onCreate, attached in onStart with the schedule id from the arguments, and detached
 * in onStop. It delivers the list through onTicketsReceived and signals a choice through
 * onTicketSelected, which leaves the screen.
 */
package com.brivivel.android.app.fragments.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.mvp.schedule.UserTicket
import com.brivivel.android.app.mvp.schedule.UserTicketsPresenter
import com.brivivel.android.app.mvp.schedule.UserTicketsPresenterImpl

/** The user's tickets for a schedule; the one chosen is the one that the schedule goes by. */
class UserTicketsFragment : Fragment(), UserTicketsPresenter.View {

    private lateinit var presenter: UserTicketsPresenterImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = (requireActivity().application as BaseBrivivelApplication).component
        presenter = UserTicketsPresenterImpl(component.scheduleProvider, component.scheduleConfigsProvider)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_user_tickets, container, false)

    override fun onStart() {
        super.onStart()
        // Attached again on every start, so the schedule id is passed each time. getString gives
        // null when the fragment was not made through newInstance.
        presenter.attachView(this, arguments!!.getString(SCHEDULE_ID))
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun onTicketsReceived(tickets: List<UserTicket>) {
        val list = view!!.findViewById<LinearLayout>(R.id.user_tickets)
        // Each delivery rebuilds the list from scratch, so repeated updates do not duplicate
        // buttons.
        list.removeAllViews()
        for (ticket in tickets) {
            list.addView(Button(context).apply {
                // The selected ticket's name is wrapped in the user_ticket_selected string; the
                // others show the bare name.
                text = if (ticket.selected) getString(R.string.user_ticket_selected, ticket.ticket.ticketName) else ticket.ticket.ticketName
                // Each button captures its own UserTicket entry as it was when the list was drawn.
                setOnClickListener { presenter.selectTicket(ticket) }
            })
        }
    }

    /**
     * Pops the activity's back stack, not a child stack, returning to whatever was shown before
     * this screen.
     */
    override fun onTicketSelected() = activity!!.supportFragmentManager.popBackStack()

    companion object {
        private const val SCHEDULE_ID = "schedule_id"

        /** The user's tickets for the schedule with that id. */
        @JvmStatic
        fun newInstance(scheduleId: String) = UserTicketsFragment().apply {
            arguments = Bundle().apply { putString(SCHEDULE_ID, scheduleId) }
        }
    }
}
