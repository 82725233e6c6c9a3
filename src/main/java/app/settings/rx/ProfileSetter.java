/*
 * Consumer that pushes one captured profile into a credentials modification view.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenter;

public final class ProfileSetter implements Consumer<CredentialsModificationPresenter.View> {
    public final Profile profile;

    public ProfileSetter(Profile profile) {
        this.profile = profile;
    }

    @Override
    public final void accept(CredentialsModificationPresenter.View view) {

        // The profile is fixed at construction, so every view this consumer is applied to receives
        // the same object.
        view.setProfile(profile);
    }
}
