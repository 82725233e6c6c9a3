/*
 * Bundles badge attributes and hub settings, so that both reach a ProfileEditingPresenter.View in
 * a single onUserInfoReceived call.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.model.settings.HubSettings;
import com.brivivel.android.app.mvp.settings.ProfileEditingPresenter;

public final class UserInfoConsumer implements Consumer {
    public final BadgeAttributes badgeAttributes;
    public final HubSettings hubSettings;

    public UserInfoConsumer(BadgeAttributes badgeAttributes, HubSettings hubSettings) {
        this.badgeAttributes = badgeAttributes;
        this.hubSettings = hubSettings;
    }

    /**
     * Passes both values as they were stored at construction. Neither is checked for null here.
     */
    @Override
    public void accept(Object obj) {
        ((ProfileEditingPresenter.View) obj).onUserInfoReceived(this.badgeAttributes, this.hubSettings);
    }
}
