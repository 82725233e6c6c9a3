package com.brivivel.android.app.model.timeline.quickpoll;

/** A quick poll of the activity stream, as the server sends it. */
public class QuickPollEntry {
    public String id;
}
