/*
 * No-argument callback bound to a social networks presenter and a SocialNetworkInfo. When called,
 * it passes a SocialNetworkConnectedConsumer for that info to withView, so the view is told of the
 * connection.
 */
package app.settings.rx;

import com.brivivel.android.app.model.profile.SocialNetworkInfo;
import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenterImpl;
import com.brivivel.android.app.utils.actions.Action0;

/**
 * Implements the app's own Action0 from the utils.actions package rather than
 * rx.functions.Action0.
 */
public final class SocialNetworkConnectAction implements Action0 {
    public final ProfileSocialNetworksPresenterImpl presenter;
    public final SocialNetworkInfo socialNetworkInfo;

    public SocialNetworkConnectAction(ProfileSocialNetworksPresenterImpl profileSocialNetworksPresenterImpl, SocialNetworkInfo socialNetworkInfo) {
        this.presenter = profileSocialNetworksPresenterImpl;
        this.socialNetworkInfo = socialNetworkInfo;
    }

    /**
     * Each call builds a new consumer from the same stored info.
     */
    @Override
    public void call() {
        this.presenter.withView(new SocialNetworkConnectedConsumer(this.socialNetworkInfo));
    }
}
