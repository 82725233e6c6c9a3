package com.brivivel.android.app.model.briefcase.bookmarks;

import com.brivivel.android.app.utils.Reminder;

/** An entry of the user's briefcase for a schedule's session: a bookmark, or a reminder for it. */
public class ScheduleBriefcase {
    private String targetId;
    private boolean bookmarked;
    private String eventId;
    private Reminder reminder;

    public ScheduleBriefcase(String targetId, String eventId, Reminder reminder) {
        this.targetId = targetId;
        this.eventId = eventId;
        this.reminder = reminder;
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public Reminder getReminder() {
        return reminder;
    }
}
