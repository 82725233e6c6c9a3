/*
 * Drives a ticket registration screen by combining schedules, time zone settings and the
 * registering ticket into sorted sessions and days for the view. It also watches the ticket's
 * tickets until each one is registered for sessions, and reloads session stats on a timer.
 * startRegistration must run before attach, because attach reads the lateinit registeringTicketID
 * to build its streams. Every stream is added to the caller's CompositeSubscription, so
 * unsubscribing it stops them all. completeRegistration either asks the view to confirm, passing
 * back a callback, or completes at once; completion goes through errorSubscription, which attach
 * creates.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.data.tornezo.TimeZoneSettings
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.startTimeRelativeTo
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import com.brivivel.android.app.providers.extensions.getTimezone
import com.brivivel.android.app.providers.extensions.isAllowed
import com.brivivel.android.app.providers.extensions.isRegistered

import java.util.concurrent.TimeUnit

import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.SerialSubscription
import rx.subscriptions.CompositeSubscription

class TicketRegistrationPresenterImpl(
        private val scheduleProvider: ScheduleProvider,
        private val scheduleConfigsProvider: ScheduleConfigsProvider
) : BasePresenter<TicketRegistrationPresenter.View>(), TicketRegistrationPresenter {

    override fun attach(view: TicketRegistrationPresenter.View, subscription: CompositeSubscription) {
        val scheduleUpdate = scheduleProvider.registrationSchedulesUpdates
        // A SerialSubscription unsubscribes its previous inner subscription on each set, so only
        // the latest completion request is kept, and adding it here ties it to the screen's
        // subscription.
        errorSubscription = SerialSubscription()
        subscription.add(errorSubscription)

        // Empty schedule lists are dropped so that first() below always has an element to read.
        val nonEmptySchedules = scheduleUpdate
                .filter({ schedules -> !schedules.isEmpty() })

        val timezoneSettingsUpdate = scheduleConfigsProvider.scheduleTimeZoneSettingsUpdates()

        val registeringTicketUpdate = scheduleConfigsProvider.registeringTicketUpdates(registeringTicketID)

        subscription.add(Observable.combineLatest(
                nonEmptySchedules,
                timezoneSettingsUpdate,
                registeringTicketUpdate
        ) { schedules, timeZoneSettings: TimeZoneSettings, registeringTicket ->

            val scheduleTimezones = schedules.map(ScheduleFeature::getTimezone)
            // The zone comes from the first schedule only, and a null zone for it falls back to
            // the device default.
            val scheduleTimezone = scheduleTimezones.first() ?: ZoneId.systemDefault()

            val displayTimezones = schedules.map(timeZoneSettings::displayTimeZoneFor)
            val displayTimezone = displayTimezones.first() ?: ZoneId.systemDefault()

            // Days come from the sessions that the ticket's tickets allow, not from the session
            // list built below. groupBy keys give distinct start dates in the display zone, so
            // three sessions over two calendar days yield two dates, earliest first.
            val allowedSessions = getAllowedSessions(schedules, registeringTicketID)

            val days = allowedSessions
                    .groupBy { it.startTimeRelativeTo(displayTimezone).toLocalDate() }
                    .keys
                    .sorted()

            // sessions the ticket is already registered for or may be registered for
            val sessions = schedules.asSequence()
                    .flatMap(ScheduleFeature::sessions)
                    .filter { session ->
                        session.isRegistered(registeringTicket) || session.isAllowed(registeringTicket)
                    }
                    .sortedWith(RegisteredSessionsFirstComparator(registeringTicket))
                    .toList()

            ScheduleResult(sessions, days, scheduleTimezone, displayTimezone)
        }
                .subscribeOn(Schedulers.io())
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it ->
                    this.view?.onShowTimezone(it.displayTimezone)
                    // The view gets the display zone first, then the sessions and sorted days.
                    this.view?.onUpdateSessions(it.days, it.sessions, it.scheduleTimezone, it.displayTimezone)
                }))


        // Fires only when the ticket's list is non-empty and every entry reports
        // isRegisteredForSessions as true; a null flag counts as not registered.
        subscription.add(
                scheduleProvider.getTicketsUpdates(registeringTicketID)
                        .distinctUntilChanged()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { it.isNotEmpty() && it.all { it.isRegisteredForSessions == true } }
                        .subscribe {
                            this.view?.onRegistrationCompleted()
                        }
        )

        // Every 10 seconds on the main thread, asks the provider to reload session stats, until
        // the composite subscription is unsubscribed.
        subscription.add(
                Observable.interval(10, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            scheduleConfigsProvider.reloadSessionsStats()
                        }
        )

    }

    /**
     * Set only by startRegistration; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var registeringTicketID: String

    override fun startRegistration(ticket: RegistrationTicket) {
        registeringTicketID = scheduleConfigsProvider.startRegistration(ticket);
    }

    private lateinit var errorSubscription: SerialSubscription

    override fun completeRegistration() {
        val registration = scheduleConfigsProvider.firstRegistration()
        // A missing registration or a null or false modificationEnabled shows the confirmation,
        // and only true completes directly.
        if (registration?.modificationEnabled != true) {
            view?.onShowCompleteConfirmation(ConfirmCompletionAction())
        } else {
            completeRegistrationConfirmed()
        }
    }

    private fun completeRegistrationConfirmed() {
        errorSubscription.set(
                scheduleConfigsProvider.completeRegistration(registeringTicketID).subscribe({
                    // The view's onRegistrationError runs for each item the completion stream
                    // emits.
                    view?.onRegistrationError()
                })
        )
    }


    private fun getAllowedSessions(schedules: List<ScheduleFeature>, ticketID: String): Sequence<Session> {
        return schedules.asSequence()
                .flatMap(ScheduleFeature::sessions)
                .filter(TicketAllowsSessionFilter(ticketID))
    }

    /**
     * Looks up the tickets for ticketID again for every session it tests, and passes a session
     * when any of them lists its id among allowedSessions.
     */
    private inner class TicketAllowsSessionFilter(
            private val ticketID: String
    ) : (Session) -> Boolean {
        override fun invoke(session: Session): Boolean {
            val tickets = scheduleProvider.getTickets(ticketID)
            return tickets.isNotEmpty()
                    && tickets.any { it.allowedSessions.contains(session.id()) }
        }
    }

    private inner class RegisteredSessionsFirstComparator(
            private val ticket: RegistrationTicket
    ) : Comparator<Session> {
        override fun compare(first: Session, second: Session): Int {
            // Booleans order false before true, so swapping the arguments puts registered sessions
            // first: first registered and second not gives compareValues(false, true) = -1.
            // Because sortedWith is stable, sessions keep their original order within each group.
            return compareValues(second.isRegistered(ticket), first.isRegistered(ticket))
        }
    }

    /**
     * Handed to the view as the confirm callback so that confirming runs the same completion path
     * as the direct case.
     */
    private inner class ConfirmCompletionAction : () -> Unit {
        override fun invoke() {
            completeRegistrationConfirmed()
        }
    }

    /**
     * Carries one combined emission from the combineLatest stream to the main-thread subscriber.
     */
    class ScheduleResult(
            val sessions: List<Session>,
            val days: List<LocalDate>,
            val scheduleTimezone: ZoneId,
            val displayTimezone: ZoneId
    )
}
