/*
 * Maps any upstream item, such as a click event, to the attendee captured at construction, so
 * downstream receives that attendee instead of the event.
 */
package app.profile.rx;

import com.brivivel.android.app.model.attendee.Attendee;

import rx.functions.Func1;

public final class AttendeeUnitMapper implements Func1 {
    public final Attendee attendee;

    @Override
    public final Object call(Object o) {
        return attendee;
    }

    public AttendeeUnitMapper(Attendee attendee) {
        this.attendee = attendee;
    }
}
