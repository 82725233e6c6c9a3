package com.brivivel.android.app.data.tornezo.meta

import com.brivivel.android.app.data.tornezo.ScheduleConfigAction
import com.brivivel.android.app.model.briefcase.bookmarks.ScheduleBriefcase
import com.yheriatovych.tornezo.Action

/** The user's briefcase in the store: a reminder entry that is added sets its session's reminder. */
object Briefcases {
    fun add(briefcase: ScheduleBriefcase): Action =
            KotlinActionMapper.call(ScheduleConfigAction.SetReminder(briefcase.targetId, briefcase.reminder))
}
