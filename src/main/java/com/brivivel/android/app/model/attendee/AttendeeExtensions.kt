@file:JvmName("AttendeeExtensionsKt")

package com.brivivel.android.app.model.attendee

/** True when the attendee holds QR codes of their registration. */
fun Attendee.hasRegistrationQRCodes(): Boolean = !registrationQRCodes().isNullOrEmpty()
