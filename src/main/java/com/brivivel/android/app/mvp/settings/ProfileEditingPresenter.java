package com.brivivel.android.app.mvp.settings;

import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.model.profile.tags.BadgeTagListItem;
import com.brivivel.android.app.model.settings.HubSettings;

import java.util.List;

/** Editing the user's profile: the badge's name and attributes, its tags and the avatar. */
public interface ProfileEditingPresenter {

    interface View {
        void onUserInfoReceived(BadgeAttributes attributes, HubSettings hubSettings);

        void onUserAvatarReceived(String url);

        void onUserTagsReceived(List<BadgeTagListItem> tags);

        void onUserDataLoadingError(Throwable error);

        void onUserDataSaved();

        void onUserDataSavingFailed(Throwable error);

        void onAvatarUpdateError(Throwable error);
    }

    /** Saves the badge's attributes and keeps the tags with these ids; a badge needs a name. */
    void saveUserData(BadgeAttributes attributes, List<String> tagIds);

    /** Makes the image the avatar: a local one is uploaded first, one already on a server is not. */
    void updateAvatar(String url);
}
