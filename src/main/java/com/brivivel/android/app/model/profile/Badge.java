package com.brivivel.android.app.model.profile;

import com.brivivel.android.app.model.profile.tags.BadgeTagListItem;

import java.util.List;

/** The user's badge: what it shows, and the tags on it. */
public class Badge {
    private BadgeAttributes attrs;
    private List<BadgeTagListItem> tags;

    public BadgeAttributes attrs() {
        return attrs;
    }

    public List<BadgeTagListItem> tags() {
        return tags;
    }
}
