/*
 * Receives a Uri from a stream and passes it to the bound social networks presenter's withView,
 * wrapped in a SocialAvatarConsumer.
 */
package app.settings.rx;

import android.net.Uri;

import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenterImpl;

import rx.functions.Action1;

public final class SocialAvatarAction implements Action1 {
    public final ProfileSocialNetworksPresenterImpl presenter;

    public SocialAvatarAction(ProfileSocialNetworksPresenterImpl profileSocialNetworksPresenterImpl) {
        this.presenter = profileSocialNetworksPresenterImpl;
    }

    /**
     * That consumer calls onSocialAvatarReceived with the same Uri. The item must be a Uri or
     * null.
     */
    @Override
    public void call(Object obj) {
        this.presenter.withView(new SocialAvatarConsumer((Uri) obj));
    }
}
