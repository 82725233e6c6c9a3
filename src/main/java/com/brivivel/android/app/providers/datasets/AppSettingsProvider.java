/*
 * Reads the hub settings from the app stage store, streams their changes, and asks the store to
 * reload them. getHubSettings returns the state as it is, and the update stream treats that value
 * as possibly null.
 */
package com.brivivel.android.app.providers.datasets;

import com.brivivel.android.app.data.tornezo.AppSettings;
import com.brivivel.android.app.data.tornezo.AppStageState;
import com.brivivel.android.app.model.settings.HubSettings;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.yheriatovych.tornezo.Store;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/** The hub settings of the store, and their reload. */
public class AppSettingsProvider {
    private final Store<AppStageState> store;

    public AppSettingsProvider(Store<AppStageState> store) {
        this.store = store;
    }

    public HubSettings getHubSettings() {
        return store.getState().settings();
    }

    /** Delivered on the main thread, whichever thread dispatched to the store. */
    public Observable<HubSettings> hubSettingsUpdates() {
        // Null settings are skipped and settings equal to the previous ones are dropped, so a
        // reload that changes nothing sends nothing.
        return RxUtils.asObservable(store).map(AppStageState::settings).filter(settings -> settings != null)
                .distinctUntilChanged().observeOn(AndroidSchedulers.mainThread());
    }

    public void reload() {
        // The reloaded settings come back through the store, so callers see them in
        // hubSettingsUpdates rather than from this method.
        store.dispatch(AppSettings.actions.reload());
    }
}
