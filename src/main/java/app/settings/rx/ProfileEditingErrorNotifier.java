/*
 * Error callback that reports a failure to the profile editing view as a data saving error.
 */
package app.settings.rx;

import com.brivivel.android.app.mvp.settings.ProfileEditingPresenterImpl;

import rx.functions.Action1;

public final class ProfileEditingErrorNotifier implements Action1<Throwable> {

    public final ProfileEditingPresenterImpl presenter;

    public ProfileEditingErrorNotifier(ProfileEditingPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Throwable throwable) {

        // The throwable goes into a new UserDataSavingErrorConsumer, which withView applies to the
        // presenter's view.
        presenter.withView(new UserDataSavingErrorConsumer(throwable));
    }
}
