package com.brivivel.android.app.model.notifications;

/** How many of the user's notifications are unread. */
public class NotificationsUnreadCount {
    private int unreadCount;

    public int unreadCount() {
        return unreadCount;
    }
}
