package com.brivivel.android.app.model.chat;

/** A chat channel that the user can join. */
public class Channel {
    private String id;
    private String name;

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }
}
