/*
 * Switches the fragment's progress layout to the error state with the "can not load attendee
 * details" message. It does this whatever value it receives, so it suits an error callback.
 */
package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.conf3f4xqy.R;

import rx.functions.Action1;

public final class ShowAttendeeErrorState implements Action1 {
    public final AttendeeProfileFragment fragment;

    @Override
    public final void call(Object o) {
        this.fragment.mProgressLayout.switchState(ProgressLayout.State.ERROR,
                this.fragment.getString(R.string.can_not_load_attendee_details));
    }

    public ShowAttendeeErrorState(AttendeeProfileFragment fragment) {
        this.fragment = fragment;
    }
}
