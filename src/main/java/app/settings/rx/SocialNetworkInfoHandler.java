/*
 * Adapts the social networks presenter's handleSocialNetworkInfo to a Kotlin one-argument
 * function, so Kotlin code can pass each SocialNetworkInfo straight to the presenter.
 */
package app.settings.rx;

import com.brivivel.android.app.model.profile.SocialNetworkInfo;
import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenterImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SocialNetworkInfoHandler implements Function1<SocialNetworkInfo, Unit> {

    public final ProfileSocialNetworksPresenterImpl presenter;

    public SocialNetworkInfoHandler(ProfileSocialNetworksPresenterImpl presenter) {

        this.presenter = presenter;
    }

    @Override
    public final Unit invoke(SocialNetworkInfo info) {

        presenter.handleSocialNetworkInfo(info);
        // Kotlin's Function1 must return a value, and Unit.INSTANCE stands for no result.
        return Unit.INSTANCE;
    }
}
