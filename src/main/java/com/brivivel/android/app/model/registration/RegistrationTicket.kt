package com.brivivel.android.app.model.registration

/**
 * A ticket of the user's for a schedule's registration: the sessions it includes, those chosen on
 * it, and those it allows.
 */
data class RegistrationTicket(val id: String,
                              val ticketName: String?,
                              val attendeeName: String?,
                              val accessToken: String?,
                              val isRegisteredForSessions: Boolean?,
                              val sessionRegistrationLaunched: Boolean?,
                              val optionalSessions: List<String>,
                              val includedSessions: List<String>,
                              val allowedSessions: List<String>)
