package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenter;

/**
 * Forwards the captured error unchanged to the onSocialCommunicationError callback of the social
 * networks view.
 */
public final class SocialCommunicationErrorConsumer2 implements Consumer<ProfileSocialNetworksPresenter.View> {

    public final Throwable error;

    public SocialCommunicationErrorConsumer2(Throwable error) {
        this.error = error;
    }

    @Override
    public final void accept(ProfileSocialNetworksPresenter.View view) {

        view.onSocialCommunicationError(error);
    }
}
