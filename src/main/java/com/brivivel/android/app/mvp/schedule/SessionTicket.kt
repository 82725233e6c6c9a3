/*
 * Pairs a registration ticket with one registration session as a value.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.model.registration.RegistrationTicket

data class SessionTicket(
        val ticket: RegistrationTicket,
        val session: RegistrationSession
)
