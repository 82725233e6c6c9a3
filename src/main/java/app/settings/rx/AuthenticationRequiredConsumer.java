/*
 * Adapts a stored social network into a view callback: accept casts its argument to
 * ProfileSocialNetworksPresenter.View and reports that authentication is required for that
 * network.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenter;

public final class AuthenticationRequiredConsumer implements Consumer {
    public final SocialNetwork socialNetwork;

    public AuthenticationRequiredConsumer(SocialNetwork socialNetwork) {
        this.socialNetwork = socialNetwork;
    }

    /**
     * Passes the fixed int 13 as the second argument. An argument that is not a
     * ProfileSocialNetworksPresenter.View throws ClassCastException.
     */
    @Override
    public void accept(Object obj) {
        ((ProfileSocialNetworksPresenter.View) obj).onAuthenticationRequired(this.socialNetwork, 13);
    }
}
