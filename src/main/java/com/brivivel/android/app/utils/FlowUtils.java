package com.brivivel.android.app.utils;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.providers.datasets.UserProfileProvider;
import com.brivivel.android.app.ui.navigation.ContentTypes;
import com.brivivel.android.app.ui.navigation.SwitcherParams;
import com.brivivel.android.app.ui.navigation.params.EditProfileParams;
import com.brivivel.android.app.ui.navigation.params.SignUpParams;

import com.brivivel.android.app.utils.actions.Action0;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/** The login flow: what a user without a complete profile is asked to do, and its screen. */
public class FlowUtils {

    public enum LoginAction {
        Signup, CompleteProfile
    }

    private final UserProfileProvider userProfileProvider;

    public FlowUtils(UserProfileProvider userProfileProvider) {
        this.userProfileProvider = userProfileProvider;
    }

    /** Each time the profile is loaded: a user with a profile completes it, one without signs up. */
    public Observable<LoginAction> loginActionRequired() {
        return userProfileProvider.profileUpdates()
                .map(profile -> profile.isPresent() ? LoginAction.CompleteProfile : LoginAction.Signup);
    }

    /** Runs the action for a signed-in user; a user who is not is sent to sign up or log in first. */
    public Subscription loginedAction(Action0 action, BaseAppActivity activity) {
        return userProfileProvider.profileUpdates().first().observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> {
                    if (profile.isPresent()) {
                        action.call();
                    } else {
                        activity.switchContent(resolveLoginAction(LoginAction.Signup));
                    }
                }, error -> Timber.e(error, "The login state was not known"));
    }

    public static SwitcherParams<?> resolveLoginAction(LoginAction action) {
        if (action == LoginAction.CompleteProfile) {
            return SwitcherParams.create(ContentTypes.EDIT_PROFILE, EditProfileParams.create(true));
        }
        return SwitcherParams.create(ContentTypes.SIGN_UP, SignUpParams.create(null, false, null, null));
    }
}
