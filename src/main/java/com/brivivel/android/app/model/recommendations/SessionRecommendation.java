package com.brivivel.android.app.model.recommendations;

/** A session recommended to the user. */
public class SessionRecommendation {
    private String sessionId;

    public String sessionId() {
        return sessionId;
    }
}
