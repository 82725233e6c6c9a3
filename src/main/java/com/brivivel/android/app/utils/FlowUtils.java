package com.brivivel.android.app.utils;

import com.brivivel.android.app.providers.datasets.UserProfileProvider;
import com.brivivel.android.app.ui.navigation.ContentTypes;
import com.brivivel.android.app.ui.navigation.SwitcherParams;
import com.brivivel.android.app.ui.navigation.params.EditProfileParams;
import com.brivivel.android.app.ui.navigation.params.SignUpParams;

import rx.Single;

/** The login flow: what a user without a complete profile is asked to do, and its screen. */
public class FlowUtils {

    public enum LoginAction {
        Signup, CompleteProfile
    }

    private final UserProfileProvider userProfileProvider;

    public FlowUtils(UserProfileProvider userProfileProvider) {
        this.userProfileProvider = userProfileProvider;
    }

    /** Once the profile is loaded: a user with a profile completes it, one without signs up. */
    public Single<LoginAction> loginActionRequired() {
        return userProfileProvider.profileUpdates().first()
                .map(profile -> profile.isPresent() ? LoginAction.CompleteProfile : LoginAction.Signup)
                .toSingle();
    }

    public static SwitcherParams<?> resolveLoginAction(LoginAction action) {
        if (action == LoginAction.CompleteProfile) {
            return SwitcherParams.create(ContentTypes.EDIT_PROFILE, EditProfileParams.create(true));
        }
        return SwitcherParams.create(ContentTypes.SIGN_UP, SignUpParams.create(null, false, null, null));
    }
}
