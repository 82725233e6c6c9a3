package com.brivivel.android.app.model.attendee;

/** An attendee of the event. */
public class Attendee {
    private String id;
    private String name;

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }
}
