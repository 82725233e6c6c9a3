package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.mvp.attendees.AttendeeSocialPanelPresenter;

import rx.Observable;
import rx.functions.Action1;

public final class UpdateSocialInfoAction implements Action1 {
    public final AttendeeProfileFragment fragment;

    @Override
    public final void call(Object o) {
        Attendee attendee = (Attendee) o;
        AttendeeSocialPanelPresenter socialPanelPresenter = this.fragment.socialPanelPresenter;
        // isMe() is fetched again for every attendee. Its result is cast to Boolean, so a value of
        // another type throws ClassCastException.
        Observable me = this.fragment.isMe();
        // blocks until the "is me" flag is known
        socialPanelPresenter.updateSocialInfo(attendee, (Boolean) me.toBlocking().first());
    }

    public UpdateSocialInfoAction(AttendeeProfileFragment fragment) {
        this.fragment = fragment;
    }
}
