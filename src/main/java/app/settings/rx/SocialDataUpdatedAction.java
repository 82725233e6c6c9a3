/*
 * Success callback that unpacks a pair of maps and hands both to a social networks view.
 */
package app.settings.rx;

import androidx.core.util.Pair;

import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenter;

import java.util.EnumMap;

import rx.functions.Action1;

public final class SocialDataUpdatedAction implements Action1<Pair> {
    public final ProfileSocialNetworksPresenter.View view;

    public SocialDataUpdatedAction(ProfileSocialNetworksPresenter.View view) {
        this.view = view;
    }

    @Override
    public final void call(Pair pair) {

        // Each element of the raw Pair is cast, so a component that is not an EnumMap throws
        // ClassCastException, while a null component passes through the cast as null.
        view.onSocialDataUpdated((EnumMap) pair.first, (EnumMap) pair.second);
    }
}
