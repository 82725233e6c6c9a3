package com.brivivel.android.app.model.profile.tags;

/** A tag on the user's badge, with the time it was added (ms). */
public class BadgeTagListItem {
    private String id;
    private String name;
    private long createdAt;

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public Long createdAt() {
        return createdAt;
    }
}
