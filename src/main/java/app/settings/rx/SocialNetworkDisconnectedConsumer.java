/*
 * Keeps a SocialNetwork and, when applied to a ProfileSocialNetworksPresenter.View, reports that
 * network as disconnected.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenter;

public final class SocialNetworkDisconnectedConsumer implements Consumer {
    public final SocialNetwork socialNetwork;

    public SocialNetworkDisconnectedConsumer(SocialNetwork socialNetwork) {
        this.socialNetwork = socialNetwork;
    }

    /**
     * It passes a SocialNetwork value, whereas the connected consumers pass a SocialNetworkInfo.
     */
    @Override
    public void accept(Object obj) {
        ((ProfileSocialNetworksPresenter.View) obj).onSocialNetworkDisconnected(this.socialNetwork);
    }
}
