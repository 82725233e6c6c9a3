/*
 * Holds a schedule date with a list item index and scroll offset.
 */
package com.brivivel.android.app.mvp.schedule

import org.threeten.bp.LocalDate

data class ScheduleViewPosition(val date: LocalDate,
                                val item: Int,
                                val offset: Int)
