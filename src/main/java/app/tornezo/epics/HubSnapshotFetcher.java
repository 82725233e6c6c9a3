/*
 * Requests the hub snapshot for the revision carried by a reload action. ConfigSnapshotMapper
 * turns the reply into store actions, and AppConfigErrorMapper handles failures.
 */
package app.tornezo.epics;

import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.yheriatovych.tornezo.Action;

import rx.functions.Func1;

/**
 * Fetcher of app stage config
 */
public final class HubSnapshotFetcher implements Func1<Object, Object> {

    public final RpcApi rpcApi;

    public HubSnapshotFetcher(RpcApi rpcApi) {
        this.rpcApi = rpcApi;
    }

    @Override
    public final Object call(Object action) {
        // The action's first value must be a String revision. A wrong type or an empty values
        // array throws here, before the request and outside the error mapping.
        String revision = (String) ((Action) action).values[0];
        return rpcApi.hubSnapshot(revision)
                .flatMapObservable(ConfigSnapshotMapper.INSTANCE)
                .onErrorResumeNext(AppConfigErrorMapper.INSTANCE);
    }
}
