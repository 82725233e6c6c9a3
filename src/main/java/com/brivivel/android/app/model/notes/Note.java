package com.brivivel.android.app.model.notes;

/** A note that the user wrote on an item. */
public class Note {
    private String id;
    private String text;

    public String id() {
        return id;
    }

    public String text() {
        return text;
    }
}
