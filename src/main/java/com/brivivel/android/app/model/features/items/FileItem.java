package com.brivivel.android.app.model.features.items;

/** A file attached to a session. */
public class FileItem {
    private String name;
    private String url;
}
