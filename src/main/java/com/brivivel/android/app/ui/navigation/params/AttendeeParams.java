/*
 * Names the attendee profile to open by id, and create always sets isShowInMeeting to false.
 */
package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.model.attendee.Attendee;

/** The params of an attendee's profile. */
public abstract class AttendeeParams {

    public static AttendeeParams create(Attendee attendee) {
        return new AutoValue_AttendeeParams(attendee.id(), false);
    }

    public abstract String attendeeId();

    public abstract Boolean isShowInMeeting();
}
