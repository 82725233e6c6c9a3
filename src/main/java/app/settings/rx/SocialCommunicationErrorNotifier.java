/*
 * Consumer that forwards one captured error to a social networks view.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenter;

public final class SocialCommunicationErrorNotifier implements Consumer<ProfileSocialNetworksPresenter.View> {
    public final Throwable error;

    public SocialCommunicationErrorNotifier(Throwable error) {
        this.error = error;
    }

    @Override
    public final void accept(ProfileSocialNetworksPresenter.View view) {

        // The throwable is stored at construction and handed over unchanged on each accept;
        // SocialNetworksSyncErrorAction builds a new one for each failure.
        view.onSocialCommunicationError(error);
    }
}
