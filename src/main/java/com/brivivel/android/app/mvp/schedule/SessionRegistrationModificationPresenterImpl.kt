/*
 * Decides whether the user may register for or leave one session, and if so dispatches a register
 * or unregister action. Both public entry points feed modifyTicketSessionInternal and differ only
 * in where the ticket comes from. That method resolves the schedule id, checks the registration
 * and the ticket, then does one of four things: reports that modification is disabled, asks for
 * ticket registration first, asks for confirmation, or goes ahead. modifyRegistrationConfirmed
 * builds the action and watches status updates for an error carrying that action's id. attach must
 * run before any modification, because it creates the error subscription.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.analytics.Logbook
import com.brivivel.android.app.data.tornezo.SchedulesModificationAction
import com.brivivel.android.app.data.tornezo.SchedulesState
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import com.brivivel.android.app.providers.datasets.UserProfileProvider
import com.brivivel.android.app.providers.extensions.displayTimeZone
import com.brivivel.android.app.providers.extensions.getTimezone
import com.brivivel.android.app.providers.extensions.isModificationDisabled
import com.brivivel.android.app.utils.actions.Optional
import com.brivivel.android.app.utils.rx.RxUtils
import com.yheriatovych.tornezo.Dispatcher
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import rx.subscriptions.SerialSubscription

class SessionRegistrationModificationPresenterImpl(
    val scheduleProvider: ScheduleProvider,
    val scheduleConfigsProvider: ScheduleConfigsProvider,
    val userProfileProvider: UserProfileProvider,
    val appConfigsProvider: AppConfigsProvider,
    val dispatcher: Dispatcher
) : BasePresenter<SessionRegistrationModificationPresenter.View>(), SessionRegistrationModificationPresenter {

    /**
     * When set, this id is used instead of the session settings' featureId to find the
     * registration, ticket and schedule.
     */
    override var scheduleId: String? = null

    /**
     * Holds at most one error listener. Setting a new one unsubscribes the previous one, so only
     * the most recently dispatched action can report an error to the view.
     */
    private lateinit var errorSubscription: SerialSubscription

    override fun attach(view: SessionRegistrationModificationPresenter.View, cs: CompositeSubscription) {
        // A fresh instance is made on each attach and added to cs, so it is unsubscribed together
        // with the presenter's other subscriptions.
        errorSubscription = SerialSubscription()
        cs.add(errorSubscription)
    }

    override fun modifyCurrentTicketSession(session: RegistrationSession) {
        // The ticket is whatever the provider reports as selected for the resolved schedule id,
        // and may be null.
        modifyTicketSessionInternal(session, { id ->
            scheduleProvider.getSelectedTicket(id)
        })
    }

    override fun modifyTicketSession(session: RegistrationSession,
                                     ticket: RegistrationTicket) {
        // The given ticket is used whatever schedule id is resolved, so it is never null here.
        modifyTicketSessionInternal(session, { ticket })
    }

    private fun modifyRegistrationConfirmed(session: RegistrationSession,
                                            ticket: RegistrationTicket,
                                            overlappedSessions: List<Session>,
                                            scheduleId: String) {
        // If there is no registration, nothing is dispatched and the view is not told.
        val registration = scheduleProvider.findRegistration(scheduleId)?: return
        // An available session becomes RegisterSession, carrying the overlapped sessions. Any
        // other status becomes UnregisterSession. Either branch silently returns when the
        // registration has no event id.
        val action = if (session.status.isAvailable) {
            val registrationEventId = registration.registrationEventId ?: return
            SchedulesModificationAction.RegisterSession(scheduleId, session,
                    registrationEventId, ticket, overlappedSessions)
        } else {
            val registrationEventId = registration.registrationEventId ?: return
            SchedulesModificationAction.UnregisterSession(scheduleId, session, registrationEventId, ticket)
        }
        // Reports the first error status that belongs to the dispatched action
        errorSubscription.set(scheduleConfigsProvider
                .statusUpdates()
                .map { Optional.ofNullable(it as? SchedulesState.Status.Error) }
                .compose(RxUtils.filterOptionalPresent<SchedulesState.Status.Error>())
                .filter { it.failedActionId == action.id }
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { error ->
                    view?.onModificationError(error.type)
                })
        // The error listener is set before dispatching, so an error status produced while this
        // action is handled cannot slip past unobserved.
        dispatcher.dispatch(action)
    }

    private fun modifyTicketSessionInternal(session: RegistrationSession,
                                            getTicket: (String) -> RegistrationTicket?) {

        // The presenter's own scheduleId wins. If both it and featureId are null, the view is told
        // modification is disabled.
        val scheduleId = scheduleId ?: session.settings().featureId()
        if (scheduleId == null) {
            view?.onModificationDisabled(session)
            return
        }
        // If no registration is found, the method returns with no view callback, unlike the
        // disabled cases.
        val registration = scheduleProvider.findRegistration(scheduleId)?: return
        val ticket = getTicket(scheduleId)
        // A missing ticket, or a registration that disallows changes for this ticket at the
        // session's timezone, both count as disabled.
        if (ticket == null || registration.isModificationDisabled(ticket,
                session.getTimezone())) {
            view?.onModificationDisabled(session)
            return
        }

        // The check `!= true` treats null as not registered. The user is offered ticket
        // registration first, with a callback that opens it, and nothing is dispatched.
        if (ticket.isRegisteredForSessions != true) {
            view?.onShowTicketRegistrationConfirmation(session, ticket, {
                view?.openTicketRegistration(ticket)
            })
            return
        }

        // The timezone is only used in the confirmation dialog, and is null when the schedule is
        // not found.
        val schedule = scheduleProvider.findSchedule(scheduleId)
        val timezone = schedule?.displayTimeZone(scheduleConfigsProvider
                .scheduleTimeZoneType(scheduleId))

        // Overlapping sessions are looked up only for AVAILABLE_OVERLAPPED; every other status
        // passes an empty list.
        val overlappedSessions =
                if (session.status == RegistrationStatus.AVAILABLE_OVERLAPPED) {
                    scheduleProvider.getOverlappingSessions(session, ticket)
                } else {
                    emptyList()
                }

        // AVAILABLE logs and dispatches at once. AVAILABLE_OVERLAPPED dispatches at once, without
        // logging, only when overlap confirmation is off. Every other status, including the case
        // of leaving a session, goes through confirmation first.
        if (session.status == RegistrationStatus.AVAILABLE) {
            Logbook.logRegistrationModify()
            modifyRegistrationConfirmed(session, ticket, overlappedSessions, scheduleId)
        } else if (session.status == RegistrationStatus.AVAILABLE_OVERLAPPED &&
                !scheduleConfigsProvider.isConfirmOverlapNeeded) {
            modifyRegistrationConfirmed(session, ticket, overlappedSessions, scheduleId)
        } else {

            // The confirmation callback reuses the ticket, overlap list and schedule id captured
            // now, not values looked up again when the user confirms.
            view?.onShowModificationConfirmation(session, ticket, timezone, overlappedSessions,
                            { modifyRegistrationConfirmed(session, ticket, overlappedSessions, scheduleId) })
        }
    }
}
