/*
 * Completion callback that reports a connected social network to the social networks view.
 */
package app.settings.rx;

import com.brivivel.android.app.model.profile.SocialNetworkInfo;
import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenterImpl;

import rx.functions.Action0;

public final class SocialNetworkInfoAction implements Action0 {

    public final ProfileSocialNetworksPresenterImpl presenter;
    /**
     * Kept from construction because Action0.call receives nothing from the stream.
     */
    public final SocialNetworkInfo socialNetworkInfo;

    public SocialNetworkInfoAction(ProfileSocialNetworksPresenterImpl presenter,
                                   SocialNetworkInfo socialNetworkInfo) {

        this.presenter = presenter;
        this.socialNetworkInfo = socialNetworkInfo;
    }

    @Override
    public final void call() {

        // Wraps the stored info in a ConnectedNetworkConsumer and lets withView apply it to the
        // presenter's view.
        presenter.withView(new ConnectedNetworkConsumer(socialNetworkInfo));
    }
}
