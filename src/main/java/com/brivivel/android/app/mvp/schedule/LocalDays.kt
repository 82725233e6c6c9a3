package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.fragments.schedule.timezone.wrappers.LocalDay
import org.threeten.bp.LocalDateTime

/** The day of the time, else the first day after it, else the last day. */
fun List<LocalDay>.getNearestDay(time: LocalDateTime): LocalDay? =
        firstOrNull { !it.date.isBefore(time.toLocalDate()) } ?: lastOrNull()
