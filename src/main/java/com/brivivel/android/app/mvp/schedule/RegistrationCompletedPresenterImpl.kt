/*
 * Watches schedule config updates and sends the view the tickets from the first config's
 * registration that are not registered for sessions, along with the user's email. Updates with no
 * config, registration or ticket list are dropped by mapNotNull, and distinctUntilChanged skips a
 * ticket list equal to the previous one. The subscription goes into the caller's
 * CompositeSubscription, so it ends when that container is cleared.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.mvp.schedule.RegistrationCompletedPresenter.View
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.UserProfileProvider
import com.brivivel.android.app.utils.DataUtils
import com.brivivel.android.app.utils.rx.mapNotNull

import rx.subscriptions.CompositeSubscription

class RegistrationCompletedPresenterImpl(val userProfileProvider: UserProfileProvider,
                                         private val scheduleConfigsProvider: ScheduleConfigsProvider) :
        BasePresenter<RegistrationCompletedPresenter.View>(),
        RegistrationCompletedPresenter {
    override fun attach(view: View, subscription: CompositeSubscription) {
        // Only tickets whose isRegisteredForSessions equals false are kept.
        subscription.add(
                scheduleConfigsProvider.scheduleConfigUpdates()
                        .mapNotNull { it.firstOrNull()?.registration?.tickets }
                        .distinctUntilChanged()
                        .subscribe { ticketList ->
                            val unregisteredTicketList = ticketList
                                    .filter { registeredTicket ->
                                        registeredTicket.isRegisteredForSessions == false
                                    }

                            // With no profile the email is null, and the view is still updated
                            // with the ticket list.
                            val userEmail = userProfileProvider.profile()?.let {
                                DataUtils.retrieveEmail(it)
                            }

                            // If no view is attached at this point, the update is skipped.
                            this.view?.onUpdateInfo(unregisteredTicketList, userEmail)
                        })
    }
}
