package com.brivivel.android.app.model.attendee;

/** A filter of the attendee list; its content comes with the attendee list's screen. */
public class AttendeeAvailableFilters {
}
