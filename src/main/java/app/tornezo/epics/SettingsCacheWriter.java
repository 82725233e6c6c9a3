/*
 * Run by AppSettingsUpdateEpic in doOnNext: saves the HubSettings in the action's first value
 * under StorageKeys.HUB_SETTINGS, then logs them.
 */
package app.tornezo.epics;

import com.brivivel.android.app.model.settings.HubSettings;
import com.brivivel.android.app.persistance.Persister;
import com.brivivel.android.app.persistance.StorageKeys;
import com.yheriatovych.tornezo.Action;

import timber.log.Timber;

import rx.functions.Action1;

/**
 * Writes hub settings object to the cache
 */
public final class SettingsCacheWriter implements Action1<Action> {

    public final Persister persister;

    public SettingsCacheWriter(Persister persister) {
        this.persister = persister;
    }

    @Override
    public final void call(Action action) {
        // values[0] must be a HubSettings or null. Any other type throws before the save, and
        // because this runs in doOnNext, the exception ends the epic's stream.
        final HubSettings settings = (HubSettings) action.values[0];
        persister.save(StorageKeys.HUB_SETTINGS, settings);
        Timber.d("App settings cached: %s", settings);
    }
}
