package com.brivivel.android.app.model.profile;

/** What a badge tells of its attendee. */
public class BadgeAttributes {
    private String name;

    public String name() {
        return name;
    }
}
