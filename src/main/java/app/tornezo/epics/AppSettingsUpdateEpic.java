/*
 * Writes hub settings to the Persister when settings-updated actions arrive, after a short
 * debounce, and emits no actions of its own.
 */
package app.tornezo.epics;

import app.support.rx.epics.EpicUtils;

import com.brivivel.android.app.data.tornezo.AppStageEpic;
import com.brivivel.android.app.persistance.Persister;
import com.yheriatovych.tornezo.Cursor;

import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

import rx.Observable;

/**
 * Caches app settings locally when they are updated.
 */
public final class AppSettingsUpdateEpic implements AppStageEpic {

    public final Persister persister;

    public AppSettingsUpdateEpic(Persister persister) {
        this.persister = persister;
    }

    @Override
    public final Observable run(Observable action, Cursor stateCursor) {
        // debounce keeps only the last action of a burst, so updates at 0, 2 and 4 ms give one
        // write at about 9 ms. SettingsCacheWriter runs on the io scheduler, and
        // AppSettingsEmptyMapper turns each action into nothing.
        return EpicUtils.grabActionByPrefix("APP_SETTINGS_UPDATED", action)
                .debounce(5L, TimeUnit.MILLISECONDS, Schedulers.io())
                .doOnNext(new SettingsCacheWriter(persister))
                .switchMap(AppSettingsEmptyMapper.INSTANCE);
    }

}
