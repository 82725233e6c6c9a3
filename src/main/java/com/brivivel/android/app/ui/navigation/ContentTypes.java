package com.brivivel.android.app.ui.navigation;

import java.util.Locale;

/** The kinds of screen that the content area shows. */
public enum ContentTypes {
    ATTENDEE,
    APP_SETTINGS,
    SIGN_UP,
    EDIT_PROFILE,
    CONVERSATIONS,
    NOTIFICATIONS,
    SHARE_INFO,
    FEATURE,
    // the chat: a conversation, choosing people, and what the chat opens
    CONVERSATION,
    SELECT_PARTICIPANTS,
    BADGE,
    SHOW_CHAT_PARTICIPANTS,
    GROUP_CHAT_DETAILS,
    DIRECT_CONVERSATION,
    // a photo, or a photo gallery's photos, in full screen
    IMAGE_PREVIEW,
    FULLSCREEN_PHOTO_GALLERY;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }
}
