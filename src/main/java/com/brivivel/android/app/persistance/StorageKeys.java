/*
 * Lists the names and types under which Persister stores each cached value. The name is the
 * shared-preferences key, and the type tells Gson what to read the JSON back as. Renaming a string
 * leaves any value saved under the old name unread.
 */
package com.brivivel.android.app.persistance;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.settings.HubSettings;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The values that the app keeps in its local cache. */
public final class StorageKeys {
    public static final StorageKey DEVICE_ID = new StorageKey("device_id", String.class);
    public static final StorageKey PROFILE_ID = new StorageKey("profile_id", String.class);
    public static final StorageKey ATTENDEE_ID = new StorageKey("attendee_id", String.class);
    public static final StorageKey APP_STAGE_CONFIG = new StorageKey("app_stage_config", AppStageConfig.class);
    public static final StorageKey HUB_SETTINGS = new StorageKey("hub_settings", HubSettings.class);
    /**
     * A TypeToken keeps the list's element type, which a plain List.class would lose, so Gson
     * reads the entries back as Attendee objects.
     */
    public static final StorageKey ATTENDEES = new StorageKey("attendees", new TypeToken<List<Attendee>>() { }.getType());
    public static final StorageKey SELECTED_NAVIGATION_ITEM = new StorageKey("selected_navigation_item", String.class);
    public static final StorageKey NEED_MEET_NOW_LABEL = new StorageKey("need_meet_now_label", Boolean.class);

    private StorageKeys() {
    }
}
