/*
 * Builds two epics that react to ticket registration actions using the current app stage state.
 * Starting a registration looks up the ticket in each schedule config's registration list, merges
 * the matching copies into one ticket and emits a success action, or emits nothing if none match.
 * Completing a registration reads the ticket from the registering-tickets map and the first
 * config's registration event id, then sends the ticket's optional sessions through the RPC API.
 * It then emits a success action and a config reload, or a failure action on error. Both epics use
 * switchMap, so a newer action of the same type drops the work of an earlier one still in flight.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinAction
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.yheriatovych.tornezo.Cursor
import rx.Observable
import rx.functions.Func0
import rx.functions.Func1

private typealias TRAction = TicketRegistrationAction

/**
 * Logics of ticket registration
 */
class TicketRegistrationEpics {

    private fun getAllScheduleConfigs(store: Cursor<AppStageState>) =
            store.state.schedules().configs.values

    private fun getRegistrationTickets(store: Cursor<AppStageState>) =
            store.state.ticketRegistration().registeringTickets

    /**
     * Compares identity fields only; ticket name and session lists are ignored, so the same ticket
     * found in different configs still matches when its sessions differ.
     */
    private fun RegistrationTicket.isSameAs(other: RegistrationTicket) =
            id == other.id &&
                    accessToken == other.accessToken &&
                    attendeeName == other.attendeeName &&
                    isRegisteredForSessions == other.isRegisteredForSessions

    // Takes the details of the first ticket and the distinct sessions of all tickets
    private fun List<RegistrationTicket>.merge(): RegistrationTicket? {
        // An empty list yields null, which StartRegistrationMapper turns into emitting nothing;
        // e.g. two copies with optional sessions [a, b] and [b, c] merge to [a, b, c], keeping
        // first-seen order.
        if (isEmpty()) {
            return null
        }
        return RegistrationTicket(
                first().id,
                first().ticketName,
                first().attendeeName,
                first().accessToken,
                first().isRegisteredForSessions,
                first().sessionRegistrationLaunched,
                flatMap { it.optionalSessions }.distinct(),
                flatMap { it.includedSessions }.distinct(),
                flatMap { it.allowedSessions }.distinct()
        )
    }

    /**
     * Calls block only when the ticket is stored under ticketId and the first schedule config has
     * a registration event id, otherwise returns null without calling it; event ids of later
     * configs are never consulted.
     */
    private inline
    fun <R : Any> withRegistrationInfo(
            store: Cursor<AppStageState>,
            ticketId: String,
            block: (registrationEventId: String, ticket: RegistrationTicket) -> R
    ): R? {
        val ticket = getRegistrationTickets(store)[ticketId]
        val registrationEventId = getAllScheduleConfigs(store).firstOrNull()?.registration?.registrationEventId
        return if (ticket != null && registrationEventId != null) {
            block(registrationEventId, ticket)
        } else {
            null
        }
    }

    /**
     * switchMap unsubscribes from an earlier RPC still running when a new CompleteRegistration
     * arrives, so only the latest action's result is emitted.
     */
    fun completeRegistration(rpcApi: RpcApi): AppStageEpic =
            KotlinAction.createAppStageEpic<TicketRegistrationAction.CompleteRegistration> { actions, store ->
                actions
                        .switchMap(CompleteRegistrationMapper(
                                epics = this@TicketRegistrationEpics,
                                store = store,
                                rpcApi = rpcApi))
            }

    fun startRegistration(): AppStageEpic =
            KotlinAction.createAppStageEpic<TicketRegistrationAction.StartRegistration> { actions, store ->
                actions
                        .switchMap(StartRegistrationMapper(
                                epics = this@TicketRegistrationEpics,
                                store = store
                        ))
            }

    private class StartRegistrationMapper(
            private val epics: TicketRegistrationEpics,
            private val store: Cursor<AppStageState>
    ) : Func1<TicketRegistrationAction.StartRegistration, Observable<out TRAction>> {
        override fun call(action: TicketRegistrationAction.StartRegistration): Observable<out TRAction> {
            // Takes the action's first component, the ticket being started.
            val (ticket) = action
            return with(epics) {
                // find keeps at most one match per config, and mapNotNull skips configs with no
                // registration or no matching ticket.
                val allTickets = getAllScheduleConfigs(store)
                        .mapNotNull { config -> config.registration?.tickets?.find { it.isSameAs(ticket) } }
                val mergedTicket = allTickets.merge()
                if (mergedTicket != null) {
                    Observable.just(TicketRegistrationAction.OnStartRegistrationSuccess(mergedTicket))
                } else {
                    Observable.empty<TRAction>()
                }
            }
        }
    }

    /**
     * Turns any RPC failure into a failure action carrying the action's id and ticket id, so the
     * error does not end the epic's stream.
     */
    private class CompleteRegistrationError(
            private val action: TicketRegistrationAction.CompleteRegistration
    ) : Func1<Throwable, TicketRegistrationAction> {
        override fun call(t: Throwable): TicketRegistrationAction =
                TicketRegistrationAction.OnCompleteRegistrationFailed(action.id, action.ticketId)
    }

    private class CompleteRegistrationSuccess(
            private val action: TicketRegistrationAction.CompleteRegistration
    ) : Func0<Observable<Any>> {

        /**
         * Emits the success action first and the reload action second.
         */
        override fun call(): Observable<Any> {
            return Observable.just<Any>(
                    TicketRegistrationAction.OnCompleteRegistrationSuccess(action.ticketId),
                    AppConfigs.actions.reload("0")
            )
        }
    }

    private class CompleteRegistrationMapper(
            private val epics: TicketRegistrationEpics,
            private val store: Cursor<AppStageState>,
            private val rpcApi: RpcApi
    ) : Func1<TicketRegistrationAction.CompleteRegistration, Observable<out Any>> {
        override fun call(action: TicketRegistrationAction.CompleteRegistration): Observable<out Any> {
            // andThen subscribes to the deferred success actions only after
            // modifySessionsForTicket completes, and onErrorReturn ends the inner stream with one
            // failure action; a null from withRegistrationInfo leaves the action ignored.
            return epics.withRegistrationInfo(store, action.ticketId) { id, ticket ->
                rpcApi.modifySessionsForTicket(id, ticket.id, ticket.accessToken, ticket.optionalSessions)
                        .andThen(Observable.defer(CompleteRegistrationSuccess(action)))
                        .onErrorReturn(CompleteRegistrationError(action))
            } ?: Observable.empty()
        }
    }
}
