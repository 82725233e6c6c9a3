/*
 * Helpers that return a new TicketRegistration whose registeringTickets map is changed by ticket
 * id, working on a copied map rather than the original.
 */
@file:JvmName("TicketRegistrationKt")

package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.registration.RegistrationTicket

fun TicketRegistration.addRegisteringTicket(ticket: RegistrationTicket) =
        this.copy(registeringTickets = registeringTickets.toMutableMap().also { it[ticket.id] = ticket })

fun TicketRegistration.removeRegisteringTicket(ticketID: String) =
        this.copy(registeringTickets = registeringTickets.toMutableMap().also { it.remove(ticketID) })

/**
 * With no ticket under ticketID the registration is returned unchanged; otherwise block's result
 * is stored under its own id, which may differ from ticketID.
 */
fun TicketRegistration.updateRegisteringTicket(ticketID: String, block: (RegistrationTicket) -> RegistrationTicket) =
        registeringTickets[ticketID]?.let(block)?.let(this::addRegisteringTicket) ?: this
