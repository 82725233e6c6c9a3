package com.brivivel.android.app.model.features.guide

import com.brivivel.android.app.model.features.items.Session

/** The sessions of all days, day after day. */
fun ScheduleFeature.allSessions(): List<Session> = sessions()
