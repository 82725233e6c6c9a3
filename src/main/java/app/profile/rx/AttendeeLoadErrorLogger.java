/*
 * Logs a failed attendee load at error level through Timber. The input must be a Throwable, or the
 * cast throws.
 */
package app.profile.rx;

import rx.functions.Action1;
import timber.log.Timber;

public final class AttendeeLoadErrorLogger implements Action1 {
    public static final AttendeeLoadErrorLogger INSTANCE = new AttendeeLoadErrorLogger();

    @Override
    public final void call(Object o) {
        Timber.e((Throwable) o, "can not load attendee", new Object[0]);
    }
}
