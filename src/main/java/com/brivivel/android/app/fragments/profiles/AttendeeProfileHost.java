package com.brivivel.android.app.fragments.profiles;

import com.brivivel.android.app.model.attendee.Attendee;

import rx.Observable;

/** What a profile's header is shown for: the attendee, and whether that is the user. */
public interface AttendeeProfileHost {

    Observable<Attendee> getAttendeeObservable();

    Observable<Boolean> isMe();
}
