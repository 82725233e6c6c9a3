/*
 * For each LOCAL_EVENTS_LOAD action that grabActionByPrefix picks, runs a personalized events
 * fetch, and LocalEventsFetcher's dataLoaded or dataLoadFailed action is the output.
 */
package app.tornezo.epics;

import app.support.rx.epics.EpicUtils;

import com.brivivel.android.app.data.tornezo.meta.GlobalAppEpic;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.yheriatovych.tornezo.Store;

import rx.Observable;

/**
 * Reacts to local events load.
 * Retrieves local events from server.
 */
public final class LocalEventsLoadEpic implements GlobalAppEpic {

    public final RpcApi rpcApi;

    public LocalEventsLoadEpic(RpcApi rpcApi) {
        this.rpcApi = rpcApi;
    }

    @Override
    public final Observable run(Observable action, Store store) {
        // switchMap abandons an in-flight fetch when a newer load action arrives. The Store
        // argument is not used.
        return EpicUtils.grabActionByPrefix("LOCAL_EVENTS_LOAD", action)
                .switchMap(new LocalEventsFetcher(rpcApi));
    }
}
