/*
 * Reloads the fragment's user attendee provider on every notification. The notified value plays no
 * part in what it does.
 */
package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;

import rx.functions.Action1;

public final class ReloadUserAttendeeOnNotify implements Action1 {
    public final AttendeeProfileFragment fragment;

    @Override
    public final void call(Object o) {
        this.fragment.userAttendeeProvider.reload();
    }

    public ReloadUserAttendeeOnNotify(AttendeeProfileFragment fragment) {
        this.fragment = fragment;
    }
}
