/*
 * Error callback that reports a failure to the profile editing view through a
 * UserDataLoadingFailureConsumer.
 */
package app.settings.rx;

import com.brivivel.android.app.mvp.settings.ProfileEditingPresenterImpl;

import rx.functions.Action1;

public final class ProfileEditingErrorAction implements Action1<Throwable> {
    public final ProfileEditingPresenterImpl presenter;

    public ProfileEditingErrorAction(ProfileEditingPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Throwable throwable) {
        // A new consumer is built for each error, so every call carries its own throwable to
        // withView.
        presenter.withView(new UserDataLoadingFailureConsumer(throwable));
    }
}
