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
    // the attendee profile: from the chat, and its chat with the attendee
    BADGE,
    DIRECT_CONVERSATION,
    // a photo, or a photo gallery's photos, in full screen
    IMAGE_PREVIEW,
    FULLSCREEN_PHOTO_GALLERY;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }
}
