/*
 * For each action that EpicUtils.grabActionByPrefix picks for APP_CONFIG_RELOAD, starts a hub
 * snapshot fetch through HubSnapshotFetcher. The result is an updated, configNotModified or
 * reloadError action.
 */
package app.tornezo.epics;

import app.support.rx.epics.EpicUtils;

import com.brivivel.android.app.data.tornezo.AppStageEpic;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.yheriatovych.tornezo.Cursor;

import rx.Observable;

/**
 * Reloads the hub snapshot (app stage config) on request.
 */
public final class AppConfigReloadEpic implements AppStageEpic {

    public final RpcApi rpcApi;

    public AppConfigReloadEpic(RpcApi rpcApi) {
        this.rpcApi = rpcApi;
    }

    @Override
    public final Observable run(Observable action, Cursor stateCursor) {
        // switchMap drops a pending fetch when a newer reload action arrives, so only the latest
        // request's result is emitted.
        return EpicUtils.grabActionByPrefix("APP_CONFIG_RELOAD", action)
                .switchMap(new HubSnapshotFetcher(rpcApi));
    }

}
