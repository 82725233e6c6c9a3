package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.model.registration.RegistrationTicket

interface UserTicketsPresenter {
    fun attachView(view: View, scheduleFeatureId: String?)
    fun selectTicket(ticket: UserTicket)

    interface View {
        fun onTicketsReceived(tickets: List<UserTicket>)
        fun onTicketSelected()
    }
}

/** One of the user's tickets for a schedule, and whether it is the one the schedule shows. */
data class UserTicket(val ticket: RegistrationTicket, val selected: Boolean)
