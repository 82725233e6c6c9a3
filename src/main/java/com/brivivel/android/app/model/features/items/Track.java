package com.brivivel.android.app.model.features.items;

/** A track of a schedule, such as a stage or a series. */
public class Track {
    private String id;
    private String name;

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }
}
