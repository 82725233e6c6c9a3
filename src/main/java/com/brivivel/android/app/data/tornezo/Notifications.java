/*
 * Keeps the user's notification pages and unread count in the global state, with the actions that
 * load them and an epic piece that fetches the next page. NextPage reads the cursor from the
 * current GlobalAppState, asks RpcApi for that page and maps the result to a page-loaded or
 * load-failed action. The reducer then appends the page's items and takes its cursor. The unread
 * count changes only through the unread-loaded action.
 */
package com.brivivel.android.app.data.tornezo;

import com.brivivel.android.app.model.PaginatedListResponse;
import com.brivivel.android.app.model.notifications.Notification;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.yheriatovych.tornezo.Action;
import com.yheriatovych.tornezo.Reducer;

import rx.Single;

/** The user's notifications in the global state: the pages loaded so far and the unread count. */
public final class Notifications {
    /**
     * Shared instance that NextPage uses to build its result actions.
     */
    public static final Actions actions = new Actions();

    private final PaginatedData<Notification> list;
    private final int unreadCount;

    public Notifications(PaginatedData<Notification> list, int unreadCount) {
        this.list = list;
        this.unreadCount = unreadCount;
    }

    public PaginatedData<Notification> list() {
        return list;
    }

    public int unreadCount() {
        return unreadCount;
    }

    public static final Reducer<Notifications> reducer = (state, action) -> {
        switch (action.type) {
            case "NOTIFICATIONS_UNREAD_LOADED":
                // The first value is unboxed as the int count, and the list is kept as it is.
                return new Notifications(state.list, action.getValue(0));
            case "NOTIFICATIONS_PAGE_LOADED":
                // Passing true appends the page after the items loaded so far and takes the page's
                // cursor and hasNext.
                return new Notifications(state.list.with(action.getValue(0), true), state.unreadCount);
            default:
                return state;
        }
    };

    public static final class Actions {

        public Action loadMore() {
            return Action.create("NOTIFICATIONS_LOAD_MORE");
        }

        public Action reloadUnread() {
            return Action.create("NOTIFICATIONS_UNREAD_RELOAD");
        }

        public Action unreadLoaded(int count) {
            return Action.create("NOTIFICATIONS_UNREAD_LOADED", count);
        }

        public Action pageLoaded(PaginatedListResponse<Notification> page) {
            return Action.create("NOTIFICATIONS_PAGE_LOADED", page);
        }

        public Action loadFailed(Throwable error) {
            return Action.create("NOTIFICATIONS_LOAD_FAILED", error);
        }
    }

    /** Loads the page of notifications after those in the global state. */
    public static final class NextPage implements PaginatedData.ProtoEpic<PaginatedListResponse<Notification>> {
        private final RpcApi rpcApi;

        public NextPage(RpcApi rpcApi) {
            this.rpcApi = rpcApi;
        }

        @Override
        public Single<PaginatedListResponse<Notification>> loadMore(Object state) {
            // Casts the untyped state to GlobalAppState, so this piece works only with the global
            // store's state. The cursor is null until a page has loaded.
            return rpcApi.notificationsFetchPage(((GlobalAppState) state).notifications().list.nextPageCursor);
        }

        @Override
        public Action toSuccessAction(PaginatedListResponse<Notification> page) {
            return actions.pageLoaded(page);
        }

        @Override
        public Action toErrorAction(Throwable error) {
            return actions.loadFailed(error);
        }
    }
}
