/*
 * Carries a SocialNetworkInfo captured at construction and delivers it to a
 * ProfileSocialNetworksPresenter.View as a connected network when accept runs.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.profile.SocialNetworkInfo;
import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenter;

public final class ConnectedNetworkConsumer implements Consumer {
    public final SocialNetworkInfo socialNetworkInfo;

    public ConnectedNetworkConsumer(SocialNetworkInfo socialNetworkInfo) {
        this.socialNetworkInfo = socialNetworkInfo;
    }

    /**
     * The info is fixed at construction, so the consumer reports that same info however late it is
     * applied.
     */
    @Override
    public void accept(Object obj) {
        ((ProfileSocialNetworksPresenter.View) obj).onSocialNetworkConnected(this.socialNetworkInfo);
    }
}
