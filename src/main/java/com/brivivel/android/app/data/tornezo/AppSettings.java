/*
 * Keeps the hub settings as a bare HubSettings slice: only APP_SETTINGS_UPDATED changes it, to the
 * settings it carries, and every other action, reloads and their errors included, leaves it
 * unchanged.
 */
package com.brivivel.android.app.data.tornezo;

import com.brivivel.android.app.model.settings.HubSettings;
import com.yheriatovych.tornezo.Action;
import com.yheriatovych.tornezo.Reducer;

/** The hub settings in the state. */
public final class AppSettings {
    public static final Actions actions = new Actions();

    /**
     * AppStageState.initial() starts this slice at null, so it stays null until the first update.
     */
    public static final Reducer<HubSettings> reducer = (state, action) ->
            "APP_SETTINGS_UPDATED".equals(action.type) ? action.getValue(0) : state;

    private AppSettings() {
    }

    public static final class Actions {

        public Action reload() {
            return Action.create("APP_SETTINGS_RELOAD");
        }

        public Action updated(HubSettings settings) {
            return Action.create("APP_SETTINGS_UPDATED", settings);
        }

        public Action reloadError(Throwable error) {
            return Action.create("APP_SETTINGS_RELOAD_ERROR", error);
        }
    }
}
