package com.brivivel.android.app.model.ads;

/** An ad slot, as the server sends it: the ad, its type, and what it leads to. */
public class Advertisement {
    private String id;
    private String type;
    private String targetId;
    private String targetType;

    public String id() {
        return id;
    }

    public String type() {
        return type;
    }

    public String targetId() {
        return targetId;
    }

    public String targetType() {
        return targetType;
    }
}
