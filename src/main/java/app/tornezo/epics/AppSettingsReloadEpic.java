/*
 * For each action that EpicUtils.grabActionByPrefix picks for APP_SETTINGS_RELOAD, runs
 * HubSettingsFetcher, whose output is an AppSettings updated or reloadError action.
 */
package app.tornezo.epics;

import app.support.rx.epics.EpicUtils;

import com.brivivel.android.app.data.tornezo.AppStageEpic;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.yheriatovych.tornezo.Cursor;

import rx.Observable;

public final class AppSettingsReloadEpic implements AppStageEpic {

    public final RpcApi rpcApi;

    public AppSettingsReloadEpic(RpcApi rpcApi) {
        this.rpcApi = rpcApi;
    }

    @Override
    public final Observable run(Observable action, Cursor stateCursor) {
        // switchMap drops an unfinished settings fetch when another reload action arrives.
        return EpicUtils.grabActionByPrefix("APP_SETTINGS_RELOAD", action)
                .switchMap(new HubSettingsFetcher(rpcApi));
    }

}
