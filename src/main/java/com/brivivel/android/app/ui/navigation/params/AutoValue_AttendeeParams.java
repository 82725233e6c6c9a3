/*
 * Concrete AttendeeParams whose constructor hands the id and flag to its superclass.
 */
package com.brivivel.android.app.ui.navigation.params;

final class AutoValue_AttendeeParams extends $AutoValue_AttendeeParams {

    AutoValue_AttendeeParams(String attendeeId, Boolean isShowInMeeting) {
        super(attendeeId, isShowInMeeting);
    }
}
