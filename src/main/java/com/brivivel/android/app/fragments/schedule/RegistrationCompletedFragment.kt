/*
 * Shows the result of a completed registration: the address the confirmation goes to and a button
 * for each ticket still to register. The presenter is built in onCreate from the app component and
 * is attached only between onStart and onStop, while the view exists.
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
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.schedule.RegistrationCompletedPresenter
import com.brivivel.android.app.mvp.schedule.RegistrationCompletedPresenterImpl

/** A registration is complete: where its confirmation goes, and the tickets still to register, each opening its registration. */
class RegistrationCompletedFragment : Fragment(), RegistrationCompletedPresenter.View {

    private lateinit var presenter: RegistrationCompletedPresenterImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = (requireActivity().application as BaseBrivivelApplication).component
        presenter = RegistrationCompletedPresenterImpl(component.userProfileProvider, component.scheduleConfigsProvider)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_registration_completed, container, false)

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun onUpdateInfo(tickets: List<RegistrationTicket>, email: String?) {
        // A null email leaves the text empty; otherwise the email is placed into the
        // registration_email string.
        view!!.findViewById<TextView>(R.id.registration_email).text = email?.let { getString(R.string.registration_email, it) }
        val list = view!!.findViewById<LinearLayout>(R.id.tickets_to_register)
        // The list is cleared first, so a repeated update replaces the buttons rather than adding
        // more. With no tickets the list stays empty.
        list.removeAllViews()
        for (ticket in tickets) {
            list.addView(Button(context).apply {
                text = ticket.ticketName
                // Each button opens the registration for its own ticket id.
                setOnClickListener { (activity as BaseAppActivity).switchContent(TicketRegistrationFragment.newInstance(ticket.id)) }
            })
        }
    }
}
