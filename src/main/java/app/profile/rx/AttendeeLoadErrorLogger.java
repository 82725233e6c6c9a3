package app.profile.rx;

import rx.functions.Action1;

/**
 * Error handler for attendee loading. The argument must be a Throwable.
 */
public final class AttendeeLoadErrorLogger implements Action1 {
    public static final AttendeeLoadErrorLogger INSTANCE = new AttendeeLoadErrorLogger();

    @Override
    public final void call(Object o) {
        r.a.a.d.m((Throwable) o, "can not load attendee", new Object[0]);
    }
}
