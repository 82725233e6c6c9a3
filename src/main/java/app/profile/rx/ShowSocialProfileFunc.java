/*
 * A Kotlin callback that asks the fragment's social panel presenter to show the profile of the
 * social network it receives. It returns Unit because Kotlin function types expect a result.
 */
package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;
import com.brivivel.android.app.model.SocialNetwork;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ShowSocialProfileFunc implements Function1 {
    public final AttendeeProfileFragment fragment;

    @Override
    public final Object invoke(Object p1) {
        this.fragment.socialPanelPresenter.showProfile((SocialNetwork) p1);
        return Unit.INSTANCE;
    }

    public ShowSocialProfileFunc(AttendeeProfileFragment fragment) {
        this.fragment = fragment;
    }
}
