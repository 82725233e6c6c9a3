package com.brivivel.android.app.model;

/** A profile of an attendee on a social network. */
public class SocialNetwork {
    private String type;
    private String url;

    public String type() {
        return type;
    }

    public String url() {
        return url;
    }
}
