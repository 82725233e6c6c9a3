package com.brivivel.android.app.fragments.schedule.timezone.wrappers

import com.brivivel.android.app.model.features.items.Session
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/** A day of a schedule, in the zone it is shown in, with its sessions. */
class LocalDay(val date: LocalDate, val sessions: List<Session>) {

    /** The first session that has not ended at the time, else the day's last. */
    fun getNearestSession(time: LocalDateTime): Session? =
            sessions.sortedBy { it.startTime() }.let { sorted -> sorted.firstOrNull { it.endTime().isAfter(time) } ?: sorted.lastOrNull() }
}
