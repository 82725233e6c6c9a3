/*
 * Takes a loaded Profile from a stream and hands it to the bound credentials presenter's withView,
 * wrapped in a ProfileSetter.
 */
package app.settings.rx;

import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenterImpl;

import rx.functions.Action1;

public final class ProfileLoadedAction implements Action1 {
    public final CredentialsModificationPresenterImpl presenter;

    public ProfileLoadedAction(CredentialsModificationPresenterImpl credentialsModificationPresenterImpl) {
        this.presenter = credentialsModificationPresenterImpl;
    }

    /**
     * A new ProfileSetter is built for each emission. A non-Profile item throws
     * ClassCastException.
     */
    @Override
    public void call(Object obj) {
        this.presenter.withView(new ProfileSetter((Profile) obj));
    }
}
