/*
 * Shows the tickets of one schedule's registration and lets the user pick one. attachView with an
 * id stores scheduleId before attaching, and attach uses it to follow that schedule's updates,
 * skipping those where registration is not enabled. Each accepted update becomes a list of
 * tickets, each flagged by whether it equals the selected ticket. An error anywhere in the chain
 * is logged, and the view gets an empty list instead.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.mvp.schedule.UserTicketsPresenter.View
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import com.brivivel.android.app.providers.extensions.isRegistrationEnabled

import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

import timber.log.Timber

class UserTicketsPresenterImpl(
        private val scheduleProvider: ScheduleProvider,
        private val scheduleConfigsProvider: ScheduleConfigsProvider
) : BasePresenter<UserTicketsPresenter.View>(), UserTicketsPresenter {

    override fun attach(view: View, subscription: CompositeSubscription) {
        subscription.add(
                scheduleProvider.getScheduleUpdates(scheduleId)
                        .filter(ScheduleFeature::isRegistrationEnabled)
                        .map(::createUserTickets)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onTicketsReceived,
                                this::onTicketsNotFound
                        )
        )
    }

    private fun createUserTickets(schedule: ScheduleFeature): List<UserTicket> {
        val tickets = mutableListOf<UserTicket>()
        val selectedTicket = scheduleProvider.getSelectedTicket(schedule)
        // Throws when no registration is found; the exception ends the stream through its error
        // path, which shows an empty list.
        val registration = scheduleProvider.findRegistration(schedule.id())!!
        for (ticket in registration.tickets) {
            // The flag uses equality, so only a ticket equal to the provider's selected ticket is
            // marked.
            tickets.add(UserTicket(ticket, ticket == selectedTicket))
        }
        return tickets
    }

    private fun onTicketsReceived(tickets: List<UserTicket>) {
        withView {
            it.onTicketsReceived(tickets)
        }
    }

    private fun onTicketsNotFound(e: Throwable) {
        Timber.e(e, "No tickets")
        withView {
            it.onTicketsReceived(emptyList())
        }
    }

    private lateinit var scheduleId: String

    override fun attachView(view: View, scheduleFeatureId: String?) {
        // A null id is stored as an empty string, and the id must be set before attachView so that
        // attach can read it.
        scheduleId = scheduleFeatureId.orEmpty()
        attachView(view)
    }

    override fun selectTicket(ticket: UserTicket) {
        scheduleConfigsProvider.selectTicket(ticket.ticket)
        // The selection is saved in the provider first, then the view is told.
        withView(View::onTicketSelected)
    }

}
