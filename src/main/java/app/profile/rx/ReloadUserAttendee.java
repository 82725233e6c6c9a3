/*
 * Reloads the fragment's user attendee provider each time it is called. The emitted value is
 * ignored, so it works as a side-effect action.
 */
package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;

import rx.functions.Action1;

public final class ReloadUserAttendee implements Action1 {
    public final AttendeeProfileFragment fragment;

    @Override
    public final void call(Object o) {
        this.fragment.userAttendeeProvider.reload();
    }

    public ReloadUserAttendee(AttendeeProfileFragment fragment) {
        this.fragment = fragment;
    }
}
