/*
 * Success callback for saving profile data that notifies the profile editing view.
 */
package app.settings.rx;

import com.brivivel.android.app.mvp.settings.ProfileEditingPresenter;
import com.brivivel.android.app.mvp.settings.ProfileEditingPresenterImpl;

import rx.functions.Action1;

public final class UserDataSavedAction implements Action1<String[]> {

    public final ProfileEditingPresenterImpl presenter;

    public UserDataSavedAction(ProfileEditingPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(String[] strings) {

        // The emitted string array is never read, so any emission, including an empty array, leads
        // to onUserDataSaved through withView.
        presenter.withView(ProfileEditingPresenter.View::onUserDataSaved);
    }
}
