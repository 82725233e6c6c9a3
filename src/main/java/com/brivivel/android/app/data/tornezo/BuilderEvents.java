/*
 * Holds the user's events with a hidden flag and the featured order, and the actions that load and
 * clear them. LOCAL_EVENTS_LOADED replaces all three at once with what dataLoaded passed, and
 * META_ACTION_CLEAR resets to empty(). Load and load-failed leave the state as is. Cache carries
 * the same three values in another parameter order and is built only through create.
 */
package com.brivivel.android.app.data.tornezo;

import com.brivivel.android.app.model.events.Event;
import com.yheriatovych.tornezo.Action;
import com.yheriatovych.tornezo.Reducer;

import java.util.Collections;
import java.util.List;

/** The user's list of events in the global state. */
public final class BuilderEvents {
    public static final LocalEventsActions localEventsActions = new LocalEventsActions();

    private final List<Event> events;
    private final boolean hasHidden;
    private final List<String> featuredOrder;

    public BuilderEvents(List<Event> events, boolean hasHidden, List<String> featuredOrder) {
        this.events = events;
        this.hasHidden = hasHidden;
        this.featuredOrder = featuredOrder;
    }

    /**
     * Empty lists rather than null, with hasHidden false; this is also the result of a clear.
     */
    public static BuilderEvents empty() {
        return new BuilderEvents(Collections.emptyList(), false, Collections.emptyList());
    }

    public List<Event> events() {
        return events;
    }

    public boolean hasHidden() {
        return hasHidden;
    }

    public List<String> featuredOrder() {
        return featuredOrder;
    }

    public static final Reducer<BuilderEvents> reducer = (state, action) -> {
        switch (action.type) {
            case "LOCAL_EVENTS_LOADED":
                // Reads the values by position, 0 items, 1 hasHidden, 2 featuredOrder, as
                // dataLoaded puts them; their types are inferred from the constructor's
                // parameters, so both must keep the same order.
                return new BuilderEvents(action.getValue(0), action.getValue(1), action.getValue(2));
            case "META_ACTION_CLEAR":
                return empty();
            default:
                return state;
        }
    };

    public static final class LocalEventsActions {

        public Action load() {
            return Action.create("LOCAL_EVENTS_LOAD");
        }

        public Action dataLoaded(List<Event> items, boolean hasHidden, List<String> featuredOrder) {
            return Action.create("LOCAL_EVENTS_LOADED", items, hasHidden, featuredOrder);
        }

        public Action dataLoadFailed() {
            return Action.create("LOCAL_EVENTS_LOAD_FAILED");
        }

        /** Forgets the user's events, here and in the cache. */
        public Action clear() {
            return Action.create("META_ACTION_CLEAR");
        }
    }

    /** The list as the cache keeps it. */
    public static final class Cache {
        public final List<Event> events;
        public final List<String> featuredOrder;
        public final boolean hasHidden;

        private Cache(List<Event> events, List<String> featuredOrder, boolean hasHidden) {
            this.events = events;
            this.featuredOrder = featuredOrder;
            this.hasHidden = hasHidden;
        }

        /**
         * Takes featuredOrder before hasHidden, unlike dataLoaded and the BuilderEvents
         * constructor.
         */
        public static Cache create(List<Event> events, List<String> featuredOrder, boolean hasHidden) {
            return new Cache(events, featuredOrder, hasHidden);
        }
    }
}
