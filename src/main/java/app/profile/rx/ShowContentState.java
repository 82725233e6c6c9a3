/*
 * Switches the fragment's progress layout to the content state on any value received. This fits a
 * success callback after loading.
 */
package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;
import com.brivivel.android.app.widget.ProgressLayout;

import rx.functions.Action1;

public final class ShowContentState implements Action1 {
    public final AttendeeProfileFragment fragment;

    @Override
    public final void call(Object o) {
        this.fragment.mProgressLayout.switchState(ProgressLayout.State.CONTENT);
    }

    public ShowContentState(AttendeeProfileFragment fragment) {
        this.fragment = fragment;
    }
}
