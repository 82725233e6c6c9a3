package com.brivivel.android.app.model

import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem

/** The quick polls of a stream. */
data class PollsListResponse(val items: List<QuickPollTimeLineItem> = emptyList())
