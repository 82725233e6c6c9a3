package com.brivivel.android.app.model.timeline

/** What stream to fetch: the posts linked to an event or a session. */
data class TimelineConfig(val linkedToId: String?)
