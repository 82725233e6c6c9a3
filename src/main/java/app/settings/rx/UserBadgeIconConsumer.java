/*
 * Consumer that shows a badge's icon through the profile editing view's avatar callback.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.mvp.settings.ProfileEditingPresenter;

public final class UserBadgeIconConsumer implements Consumer<ProfileEditingPresenter.View> {
    public final BadgeAttributes attributes;

    public UserBadgeIconConsumer(BadgeAttributes attributes) {

        this.attributes = attributes;
    }

    @Override
    public final void accept(ProfileEditingPresenter.View view) {

        // The icon is read from the attributes at accept time, not in the constructor, and goes to
        // the same onUserAvatarReceived that receives avatar URLs.
        view.onUserAvatarReceived(attributes.icon());
    }
}
