/*
 * Success callback for an avatar URL stream: each emitted URL is wrapped in a UserAvatarConsumer
 * and handed to the profile editing presenter's withView.
 */
package app.settings.rx;

import com.brivivel.android.app.mvp.settings.ProfileEditingPresenterImpl;

import rx.functions.Action1;

public final class AvatarUrlAction implements Action1<String> {

    public final ProfileEditingPresenterImpl presenter;

    public AvatarUrlAction(ProfileEditingPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(String url) {

        presenter.withView(new UserAvatarConsumer(url));
    }
}
