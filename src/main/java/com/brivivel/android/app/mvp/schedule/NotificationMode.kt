package com.brivivel.android.app.mvp.schedule

/** The banner over a schedule: none, no ticket, or the ticket's sessions can't change. */
enum class NotificationMode { HIDDEN, NO_TICKET, MODIFICATION_DISABLED }
