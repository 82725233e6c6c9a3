package app.lifecycle.menu.view.presenter.navigation;

import com.brivivel.android.app.model.profile.Profile;

import rx.functions.Func1;

/**
 * Contact scan shares the user's contact details, so it needs a complete profile.
 */
public final class ProfileSelector implements Func1<Profile, Boolean> {
    public static final ProfileSelector INSTANCE = new ProfileSelector();

    @Override
    public final Boolean call(Profile profile) {
        return profile.isComplete();
    }
}
