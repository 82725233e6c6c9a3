package com.brivivel.android.app.model.events;

/** An event of the app. */
public class Event {
    private String id;
    private String name;

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }
}
