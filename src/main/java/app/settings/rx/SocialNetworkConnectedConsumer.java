/*
 * When given a ProfileSocialNetworksPresenter.View, reports the stored SocialNetworkInfo as newly
 * connected. SocialNetworkConnectAction creates one on each call.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.profile.SocialNetworkInfo;
import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenter;

public final class SocialNetworkConnectedConsumer implements Consumer {
    public final SocialNetworkInfo socialNetworkInfo;

    public SocialNetworkConnectedConsumer(SocialNetworkInfo socialNetworkInfo) {
        this.socialNetworkInfo = socialNetworkInfo;
    }

    /**
     * The argument must be that view type, or the cast throws ClassCastException. The info is
     * final and set once at construction.
     */
    @Override
    public void accept(Object obj) {
        ((ProfileSocialNetworksPresenter.View) obj).onSocialNetworkConnected(this.socialNetworkInfo);
    }
}
