/*
 * Converts an unread count response into Notifications.actions.unreadLoaded, passing the count as
 * an int.
 */
package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.Notifications;
import com.brivivel.android.app.model.notifications.NotificationsUnreadCount;
import com.yheriatovych.tornezo.Action;

import rx.functions.Func1;

/**
 * Transforms fetch unread notifications count,
 * into appropriate action for notifications store
 */
public final class UnreadCountMapper implements Func1<NotificationsUnreadCount, Action> {

    public final static UnreadCountMapper INSTANCE = new UnreadCountMapper();

    @Override
    public final Action call(final NotificationsUnreadCount response) {
        // The count is taken as an int, so a response with 3 unread becomes unreadLoaded(3). A
        // null response throws, and UnreadCountFetcher's onErrorResumeNext turns that into no
        // action.
        final int unreadCount = response.unreadCount();
        return Notifications.actions.unreadLoaded(unreadCount);
    }
}
