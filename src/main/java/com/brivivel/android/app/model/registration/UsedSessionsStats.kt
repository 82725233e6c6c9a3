package com.brivivel.android.app.model.registration

/** How many seats of each session of a registration are taken. */
data class UsedSessionsStats(val sessions: List<SessionStats> = emptyList()) {
    data class SessionStats(val sessionId: String, val used: Int)
}
