/*
 * Completion callback that tells the social networks view a given network was disconnected.
 */
package app.settings.rx;

import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenterImpl;

import rx.functions.Action0;

public final class SocialNetworkAction implements Action0 {
    public final ProfileSocialNetworksPresenterImpl presenter;
    public final SocialNetwork socialNetwork;

    public SocialNetworkAction(ProfileSocialNetworksPresenterImpl presenter, SocialNetwork socialNetwork) {

        this.presenter = presenter;
        this.socialNetwork = socialNetwork;
    }

    @Override
    public final void call() {

        // The network is captured at construction because Action0 takes no arguments; on
        // completion it is wrapped in a SocialNetworkDisconnectedConsumer for withView.
        presenter.withView(new SocialNetworkDisconnectedConsumer(socialNetwork));
    }
}
