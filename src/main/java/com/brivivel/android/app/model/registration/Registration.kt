package com.brivivel.android.app.model.registration

/** The session registration of a schedule: the user's tickets, and whether choices can still change. */
data class Registration(val registrationEventId: String?,
                        val modificationEnabled: Boolean?,
                        val modificationDeadline: String?,
                        val personalized: Boolean?,
                        val tickets: List<RegistrationTicket>) {

    /** Sessions are not tied to the ticket's holder. */
    fun isNotPersonalized(): Boolean = personalized == false
}
