/*
 * Error callback that reports a failure to the profile editing view as a user data loading error.
 */
package app.settings.rx;

import com.brivivel.android.app.mvp.settings.ProfileEditingPresenterImpl;

import rx.functions.Action1;

public final class ProfileEditingBadgeErrorAction implements Action1<Throwable> {

    public final ProfileEditingPresenterImpl presenter;


    public ProfileEditingBadgeErrorAction(ProfileEditingPresenterImpl presenter) {

        this.presenter = presenter;
    }

    @Override
    public final void call(Throwable throwable) {

        // Wraps the throwable in a new UserDataLoadingErrorConsumer, which withView then applies
        // to the presenter's view.
        presenter.withView(new UserDataLoadingErrorConsumer(throwable));
    }
}
