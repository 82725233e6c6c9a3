/*
 * Shows the attendee-details error state, but only when the flag captured at construction is true.
 */
package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.conf3f4xqy.R;

import rx.functions.Action1;

public final class ShowLoadErrorState implements Action1 {
    public final AttendeeProfileFragment fragment;
    public final Boolean showError;

    @Override
    public final void call(Object o) {
        // showError is unboxed, so a null flag throws. When it is false the call does nothing and
        // the layout stays in whatever state it has.
        if (this.showError) {
            this.fragment.mProgressLayout.switchState(ProgressLayout.State.ERROR,
                    this.fragment.getString(R.string.can_not_load_attendee_details));
        }
    }

    public ShowLoadErrorState(AttendeeProfileFragment fragment, Boolean showError) {
        this.fragment = fragment;
        this.showError = showError;
    }
}
