/*
 * Rx error callback for social network operations, bound to one ProfileSocialNetworksPresenterImpl
 * fixed at construction.
 */
package app.settings.rx;

import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenterImpl;

import rx.functions.Action1;

/**
 * Error callback. The Throwable reaches the view as a SocialCommunicationErrorConsumer through
 * withView.
 */
public final class SocialNetworksErrorAction implements Action1 {
    public final ProfileSocialNetworksPresenterImpl presenter;

    public SocialNetworksErrorAction(ProfileSocialNetworksPresenterImpl profileSocialNetworksPresenterImpl) {
        this.presenter = profileSocialNetworksPresenterImpl;
    }

    @Override
    public void call(Object obj) {
        // A new consumer is made for each error. An item that is not a Throwable throws
        // ClassCastException at the cast.
        this.presenter.withView(new SocialCommunicationErrorConsumer((Throwable) obj));
    }
}
