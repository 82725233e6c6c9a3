/*
 * Holds the global store's state as two slices, events and notifications, and combines the two
 * slice reducers into one. Each action goes to both reducers in turn, and the old state object is
 * returned when neither reducer returns a new slice.
 */
package com.brivivel.android.app.data.tornezo;

import com.yheriatovych.tornezo.Reducer;

/** The state of the global store, shared by all events: the user's events and notifications. */
public final class GlobalAppState {
    private final BuilderEvents events;
    private final Notifications notifications;

    public GlobalAppState(BuilderEvents events, Notifications notifications) {
        this.events = events;
        this.notifications = notifications;
    }

    public static GlobalAppState initial() {
        return new GlobalAppState(BuilderEvents.empty(), new Notifications(PaginatedData.empty(), 0));
    }

    public BuilderEvents events() {
        return events;
    }

    public Notifications notifications() {
        return notifications;
    }

    public static final Reducer<GlobalAppState> reducer = (state, action) -> {
        BuilderEvents events = BuilderEvents.reducer.reduce(state.events, action);
        Notifications notifications = Notifications.reducer.reduce(state.notifications, action);
        // Comparing by reference means an action that changes neither slice yields the very same
        // instance rather than an equal copy.
        return events == state.events && notifications == state.notifications
                ? state : new GlobalAppState(events, notifications);
    };
}
