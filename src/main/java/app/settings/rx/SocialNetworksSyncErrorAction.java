/*
 * Error callback that reports social network failures to the social networks view.
 */
package app.settings.rx;

import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenterImpl;

import rx.functions.Action1;

public final class SocialNetworksSyncErrorAction implements Action1<Throwable> {

    public final ProfileSocialNetworksPresenterImpl presenter;

    public SocialNetworksSyncErrorAction(ProfileSocialNetworksPresenterImpl presenter) {

        this.presenter = presenter;
    }

    @Override
    public final void call(Throwable throwable) {

        // Each throwable gets its own SocialCommunicationErrorNotifier, which calls
        // onSocialCommunicationError on the view that withView supplies.
        presenter.withView(new SocialCommunicationErrorNotifier(throwable));
    }
}
