package app.settings.rx;

import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenterImpl;

import rx.functions.Action1;

/**
 * RxJava error callback that wraps each failure in a SocialCommunicationErrorConsumer and passes it to
 * the social networks view.
 */
public final class ProfileSocialNetworksErrorAction implements Action1<Throwable> {

    public final ProfileSocialNetworksPresenterImpl presenter;

    public ProfileSocialNetworksErrorAction(ProfileSocialNetworksPresenterImpl presenter) {

        this.presenter = presenter;
    }

    @Override
    public final void call(Throwable throwable) {

        presenter.withView(new SocialCommunicationErrorConsumer(throwable));
    }
}
