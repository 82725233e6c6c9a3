package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.registration.RegistrationTicket

/** The tickets whose sessions the user is registering for, by ticket id. */
data class TicketRegistration(val registeringTickets: Map<String, RegistrationTicket> = emptyMap())
