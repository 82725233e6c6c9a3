package com.brivivel.android.app.model.profile.tags;

/** A badge tag: an interest that attendees pick. */
public class Tag {
    private String id;
    private String name;

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }
}
