package com.brivivel.android.app.model.profile.tags;

import com.brivivel.android.app.model.Hidden;

/**
 * A badge tag: of the event's list, where a hidden one is not shown on badges, or on the user's
 * badge, with the time it was added (ms).
 */
public class BadgeTagListItem extends Tag {
    private Hidden hidden;
    private long createdAt;

    public Hidden hidden() {
        return hidden;
    }

    public Long createdAt() {
        return createdAt;
    }
}
