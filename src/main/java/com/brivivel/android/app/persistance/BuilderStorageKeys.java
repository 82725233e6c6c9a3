package com.brivivel.android.app.persistance;

import com.brivivel.android.app.data.tornezo.BuilderEvents;

/** The values of the global store (shared by all events) that the app keeps in its local cache. */
public final class BuilderStorageKeys {
    public static final StorageKey EVENTS = new StorageKey("builder_events", BuilderEvents.Cache.class);

    private BuilderStorageKeys() {
    }
}
