package com.brivivel.android.app.providers.extensions

import com.brivivel.android.app.data.tornezo.ScheduleTimeZoneType
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.Registration
import com.brivivel.android.app.model.registration.RegistrationTicket
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

/** Sessions of the schedule are registered for with tickets. */
fun ScheduleFeature.isRegistrationEnabled(): Boolean = forRegistration() && registration() != null

fun ScheduleFeature.getTimezone(): ZoneId = ZoneId.of(timezoneId())

fun Session.getTimezone(): ZoneId = settings().zoneId()

/** The zone that the schedule's times are shown in. */
fun ScheduleFeature.displayTimeZone(type: ScheduleTimeZoneType): ZoneId =
        if (type == ScheduleTimeZoneType.SCHEDULE) getTimezone() else ZoneId.systemDefault()

/** The ticket's sessions can't change: the registration doesn't allow it, or its deadline, in the schedule's zone, has passed. */
fun Registration.isModificationDisabled(ticket: RegistrationTicket, timezone: ZoneId): Boolean =
        modificationEnabled != true || ticket.accessToken == null
                || modificationDeadline?.let { LocalDateTime.now(timezone).isAfter(LocalDateTime.parse(it)) } == true

fun Session.isRegistered(ticket: RegistrationTicket): Boolean = id() in ticket.includedSessions || id() in ticket.optionalSessions

fun Session.isAllowed(ticket: RegistrationTicket): Boolean = id() in ticket.allowedSessions || id() in ticket.includedSessions
