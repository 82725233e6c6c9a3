/*
 * For each attendee emitted, updates the fragment's social panel with that attendee and the first
 * value of the fragment's isMe() stream.
 */
package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.mvp.attendees.AttendeeSocialPanelPresenter;

import rx.functions.Action1;

public final class UpdateSocialInfoAction implements Action1 {
    public final AttendeeProfileFragment fragment;

    @Override
    public final void call(Object o) {
        Attendee attendee = (Attendee) o;
        AttendeeSocialPanelPresenter socialPanelPresenter = this.fragment.socialPanelPresenter;
        // isMe() is fetched again for every attendee.
        // blocks until the "is me" flag is known
        socialPanelPresenter.updateSocialInfo(attendee, this.fragment.isMe().toBlocking().first());
    }

    public UpdateSocialInfoAction(AttendeeProfileFragment fragment) {
        this.fragment = fragment;
    }
}
