/*
 * Keeps the app stage config with a loading flag and replaces the whole object on each config
 * action. A reload keeps the config and sets loading, and an update brings in the new config.
 * Not-modified and reload errors keep the config and clear loading, and any other action returns
 * the same instance.
 */
package com.brivivel.android.app.data.tornezo;

import com.brivivel.android.app.model.config.AppStageConfig;
import com.yheriatovych.tornezo.Action;
import com.yheriatovych.tornezo.Reducer;

/** The app stage config in the state: the hub snapshot and whether it is being reloaded. */
public final class AppConfigs {
    public static final Actions actions = new Actions();

    private final AppStageConfig appConfig;
    private final boolean loading;

    public AppConfigs(AppStageConfig appConfig, boolean loading) {
        this.appConfig = appConfig;
        this.loading = loading;
    }

    public AppStageConfig appConfig() {
        return appConfig;
    }

    public boolean loading() {
        return loading;
    }

    /**
     * A new AppConfigs is made for each handled action, even a repeated reload, so AppStageState
     * then always sees this slice as changed.
     */
    public static final Reducer<AppConfigs> reducer = (state, action) -> {
        switch (action.type) {
            case "APP_CONFIG_RELOAD":
                return new AppConfigs(state.appConfig, true);
            case "APP_CONFIG_UPDATED":
                // getValue(0) is the config given to updated(); a different config object here is
                // what makes AppStageState rebuild the schedules' registrations.
                return new AppConfigs(action.getValue(0), false);
            case "APP_CONFIG_NOT_MODIFIED":
            case "APP_CONFIG_RELOAD_ERROR":
                return new AppConfigs(state.appConfig, false);
            default:
                return state;
        }
    };

    public static final class Actions {

        /** Asks the server for the snapshot newer than the revision; null asks for the whole. */
        public Action reload(String revision) {
            return Action.create("APP_CONFIG_RELOAD", revision);
        }

        public Action updated(AppStageConfig config) {
            return Action.create("APP_CONFIG_UPDATED", config);
        }

        public Action configNotModified() {
            return Action.create("APP_CONFIG_NOT_MODIFIED");
        }

        public Action reloadError(Throwable error) {
            return Action.create("APP_CONFIG_RELOAD_ERROR", error);
        }
    }
}
