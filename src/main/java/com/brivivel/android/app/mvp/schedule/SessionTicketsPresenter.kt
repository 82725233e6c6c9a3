/*
 * Attaches a view for one session id and gives it that session's tickets.
 */
package com.brivivel.android.app.mvp.schedule

interface SessionTicketsPresenter {
    fun attachView(view: View, sessionId: String)

    interface View {
        fun onTicketsReceived(tickets: List<SessionTicket>)
    }
}
