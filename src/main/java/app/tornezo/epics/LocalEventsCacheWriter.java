/*
 * Rebuilds a BuilderEvents.Cache from a loaded-events action and saves it under
 * BuilderStorageKeys.EVENTS, the same key that ClearEventsCacheMapper overwrites with null.
 */
package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.BuilderEvents;
import com.brivivel.android.app.persistance.BuilderStorageKeys;
import com.brivivel.android.app.persistance.Persister;
import com.yheriatovych.tornezo.Action;

import java.util.List;

import rx.functions.Action1;

/**
 * Writes local events to cache.
 */
public final class LocalEventsCacheWriter implements Action1<Action> {

    public final Persister persister;

    public LocalEventsCacheWriter(Persister persister) {
        this.persister = persister;
    }

    @Override
    public final void call(final Action action) {
        final Object[] values = action.values;
        final List events = (List) values[0];
        // Index 0 must be the events list, index 1 a non-null Boolean (unboxing null throws
        // NullPointerException) and index 2 the featured order.
        final boolean hasHidden = (Boolean) values[1];
        final List featuredOrder = (List) action.values[2];
        // Cache.create takes events, featuredOrder, hasHidden, which is not the order the values
        // are read from the action.
        final BuilderEvents.Cache cache = BuilderEvents.Cache.create(events, featuredOrder, hasHidden);
        persister.save(BuilderStorageKeys.EVENTS, cache);
    }
}
