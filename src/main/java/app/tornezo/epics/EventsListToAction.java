/*
 * Converts an events list response into a local-events dataLoaded action, passing its items,
 * hasHidden flag and featuredOrder.
 */
package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.BuilderEvents;
import com.brivivel.android.app.model.events.EventsListResponse;
import com.yheriatovych.tornezo.Action;

import rx.functions.Func1;

/**
 * Transforms parsed events list to runtime-model
 */
public final class EventsListToAction implements Func1<EventsListResponse, Action> {

    public final static EventsListToAction INSTANCE = new EventsListToAction();

    @Override
    public final Action call(final EventsListResponse eventsListResponse) {
        // The arguments go in the order items, hasHidden, featuredOrder, the same order in which
        // LocalEventsCacheWriter reads values 0, 1 and 2 of the actions it caches.
        return BuilderEvents.localEventsActions.dataLoaded(
                eventsListResponse.items,
                eventsListResponse.hasHidden,
                eventsListResponse.featuredOrder
        );
    }
}
