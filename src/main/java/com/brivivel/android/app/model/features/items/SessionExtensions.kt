package com.brivivel.android.app.model.features.items

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

/** The session's start, given in its schedule's zone, as the time in the other zone. */
fun Session.startTimeRelativeTo(zoneId: ZoneId): LocalDateTime =
        startTime().atZone(settings().zoneId()).withZoneSameInstant(zoneId).toLocalDateTime()
