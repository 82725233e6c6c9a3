package com.brivivel.android.app.model.features.items

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

/** The session's stream, the first of its video's; null when it has none. */
fun Session.getStream(): SessionStreamList.Stream? = video()?.streams()?.firstOrNull()

/** The session's end, given in its schedule's zone, as the time in the other zone. */
fun Session.endTimeRelativeTo(zoneId: ZoneId): LocalDateTime =
        endTime().atZone(settings().zoneId()).withZoneSameInstant(zoneId).toLocalDateTime()

/** A stream limited in time closes after its session. */
fun SessionStreamList.Stream.isLimitedInTime(): Boolean = limitedInTime()

/** A finite stream closes a given number of minutes after the session; an open one stays until cleared. */
fun SessionStreamList.Stream.isFinite(): Boolean = minutesAfterSession() != null

fun SessionStreamList.Stream.getMinutesAfterSession(): Long = minutesAfterSession()?.toLong() ?: 0L
