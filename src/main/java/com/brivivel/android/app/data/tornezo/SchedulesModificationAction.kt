package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinAction

/** Changes of the sessions that tickets hold, and the seat counts that follow them. */
sealed class SchedulesModificationAction : KotlinAction() {
    data class UpdateSessionsStats(val registrationEventID: String) : SchedulesModificationAction()
    data class OnUpdateSessionsStatsSuccess(val stats: Map<String, Int>) : SchedulesModificationAction()
}
