package com.brivivel.android.app.persistance;

/** The values that the app keeps in its local cache. */
public final class StorageKeys {
    public static final StorageKey DEVICE_ID = new StorageKey("device_id", String.class);
    public static final StorageKey PROFILE_ID = new StorageKey("profile_id", String.class);
    public static final StorageKey ATTENDEE_ID = new StorageKey("attendee_id", String.class);

    private StorageKeys() {
    }
}
