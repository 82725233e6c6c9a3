package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.providers.extensions.displayTimeZone
import org.threeten.bp.ZoneId

/** What a schedule with registration shows: no switcher, all sessions, or the ticket's own. */
enum class ScheduleMode { HIDDEN, SHOW_FULL, SHOW_PERSONAL }

/** The zone that a schedule's times are shown in: the schedule's own, or the device's. */
enum class ScheduleTimeZoneType { SCHEDULE, DEVICE }

class TimeZoneSettings(val type: ScheduleTimeZoneType) {
    fun displayTimeZoneFor(session: Session): ZoneId =
            if (type == ScheduleTimeZoneType.SCHEDULE) session.settings().zoneId() else ZoneId.systemDefault()

    fun displayTimeZoneFor(schedule: ScheduleFeature): ZoneId? = schedule.displayTimeZone(type)
}
