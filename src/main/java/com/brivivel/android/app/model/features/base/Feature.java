package com.brivivel.android.app.model.features.base;

/** A feature of the event's guide, as the server sends it. */
public class Feature {
    private String id;
    private String type;

    public String id() {
        return id;
    }

    public String type() {
        return type;
    }
}
