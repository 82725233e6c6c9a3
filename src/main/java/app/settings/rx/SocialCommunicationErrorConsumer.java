/*
 * Stores a Throwable and forwards it to a ProfileSocialNetworksPresenter.View as a social
 * communication error. SocialNetworksErrorAction builds one for each error.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenter;

public final class SocialCommunicationErrorConsumer implements Consumer {
    public final Throwable error;

    public SocialCommunicationErrorConsumer(Throwable th) {
        this.error = th;
    }

    @Override
    public void accept(Object obj) {
        ((ProfileSocialNetworksPresenter.View) obj).onSocialCommunicationError(this.error);
    }
}
