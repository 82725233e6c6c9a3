/*
 * Consumer that delivers one captured avatar URL to a profile editing view.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.ProfileEditingPresenter;

public final class UserAvatarConsumer implements Consumer<ProfileEditingPresenter.View> {
    public final String url;

    public UserAvatarConsumer(String url) {
        this.url = url;
    }

    @Override
    public final void accept(ProfileEditingPresenter.View view) {
        // AvatarUrlAction builds one of these for each URL it receives.
        view.onUserAvatarReceived(url);
    }
}
