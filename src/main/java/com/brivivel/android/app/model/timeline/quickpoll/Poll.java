package com.brivivel.android.app.model.timeline.quickpoll;

/** A poll of a session. */
public class Poll {
    public String id;
    public String question;
    public boolean hidden;
}
