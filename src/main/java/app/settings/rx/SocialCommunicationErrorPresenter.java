/*
 * Consumer that forwards one captured error to a social networks view's
 * onSocialCommunicationError.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenter;

public final class SocialCommunicationErrorPresenter implements Consumer<ProfileSocialNetworksPresenter.View> {
    public final Throwable error;

    public SocialCommunicationErrorPresenter(Throwable error) {
        this.error = error;
    }

    @Override
    public final void accept(ProfileSocialNetworksPresenter.View view) {

        // Nothing is wrapped or categorised here; the view gets exactly the throwable given to the
        // constructor.
        view.onSocialCommunicationError(error);
    }
}
