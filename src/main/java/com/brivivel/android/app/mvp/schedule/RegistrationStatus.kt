package com.brivivel.android.app.mvp.schedule

/** A session as a ticket sees it. */
enum class RegistrationStatus(val isAvailable: Boolean) {
    AVAILABLE(true),
    AVAILABLE_OVERLAPPED(true),
    REGISTERED_OPTIONAL(false),
    REGISTERED_INCLUDED(false),
    FULL(false),
    NOT_ALLOWED(false)
}
