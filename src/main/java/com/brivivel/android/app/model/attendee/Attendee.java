package com.brivivel.android.app.model.attendee;

/** An attendee of the event. */
public class Attendee {
    private String id;
    private String name;
    private Badge badge;

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    /** The attendee's badge, as the event printed it; null for one without. */
    public Badge badge() {
        return badge;
    }
}
