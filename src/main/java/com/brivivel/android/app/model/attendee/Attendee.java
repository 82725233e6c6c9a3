package com.brivivel.android.app.model.attendee;

import com.brivivel.android.app.data.Bookmarkable;

import java.util.List;

/** An attendee of the event. */
public class Attendee implements Bookmarkable {
    private String id;
    private String name;
    private Badge badge;
    private List<String> registrationQRCodes;

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public List<String> registrationQRCodes() {
        return registrationQRCodes;
    }

    /** The attendee's badge, as the event printed it; null for one without. */
    public Badge badge() {
        return badge;
    }
}
