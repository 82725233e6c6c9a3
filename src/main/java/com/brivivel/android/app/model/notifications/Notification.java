package com.brivivel.android.app.model.notifications;

/** A notification to the user. */
public class Notification {
    private String id;
    private String text;

    public String id() {
        return id;
    }

    public String text() {
        return text;
    }
}
