package com.brivivel.android.app.model.briefcase.bookmarks;

/** An entry of the user's briefcase for a schedule's session: a bookmark, or a reminder for it. */
public class ScheduleBriefcase {
    private String targetId;
    private boolean bookmarked;

    public String getTargetId() {
        return targetId;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }
}
