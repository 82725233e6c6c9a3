/*
 * Fetches hub settings over RPC for one reload action and turns the reply into an AppSettings
 * updated action, or into a reloadError action on failure.
 */
package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.AppSettings;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.yheriatovych.tornezo.Action;

import rx.Observable;
import rx.functions.Func1;

/**
 * Fetcher of hub settings
 */
public final class HubSettingsFetcher implements Func1<Action, Observable> {

    public final RpcApi rpcApi;

    public HubSettingsFetcher(RpcApi rpcApi) {
        this.rpcApi = rpcApi;
    }

    @Override
    public final Observable call(Action action) {
        // The error mapper comes after map, so a failure in the call or in the conversion becomes
        // one reloadError action and the inner stream completes.
        return rpcApi.hubSettings()
                .toObservable()
                .map(AppSettings.actions::updated)
                .onErrorResumeNext(AppSettingsErrorMapper.INSTANCE);
    }
}
