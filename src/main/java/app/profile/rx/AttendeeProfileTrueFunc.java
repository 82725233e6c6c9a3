/*
 * A shared, stateless function that maps any input to TRUE, whatever the value is.
 */
package app.profile.rx;

import rx.functions.Func1;

public final class AttendeeProfileTrueFunc implements Func1 {
    public static final AttendeeProfileTrueFunc INSTANCE = new AttendeeProfileTrueFunc();

    @Override
    public final Object call(Object o) {
        return Boolean.TRUE;
    }
}
