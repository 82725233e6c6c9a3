package com.brivivel.android.app.model.config;

/** The hub snapshot: the app's configuration at a revision; status "not-modified" when unchanged. */
public class AppStageConfig {
    private String revision;
    private String status;
    private String name;

    public String revision() {
        return revision;
    }

    public String status() {
        return status;
    }

    public String name() {
        return name;
    }
}
