/*
 * Holds a Uri and reports it to a ProfileSocialNetworksPresenter.View as the received social
 * avatar. SocialAvatarAction creates one for each emitted Uri.
 */
package app.settings.rx;

import android.net.Uri;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenter;

public final class SocialAvatarConsumer implements Consumer {
    public final Uri uri;

    public SocialAvatarConsumer(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void accept(Object obj) {
        ((ProfileSocialNetworksPresenter.View) obj).onSocialAvatarReceived(this.uri);
    }
}
