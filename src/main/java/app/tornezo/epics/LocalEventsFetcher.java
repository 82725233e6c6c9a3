/*
 * Fetches personalized events over RPC and emits a dataLoaded action. On any failure it emits
 * dataLoadFailed instead, and the throwable is dropped.
 */
package app.tornezo.epics;

import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.yheriatovych.tornezo.Action;

import rx.Observable;
import rx.functions.Func1;

/**
 * Fetcher of local events
 */
public final class LocalEventsFetcher implements Func1<Action, Observable> {

    public final RpcApi rpcApi;

    public LocalEventsFetcher(RpcApi rpcApi) {
        this.rpcApi = rpcApi;
    }

    @Override
    public final Observable call(Action action) {
        // onErrorReturn is applied to the Single before toObservable, so either way the result is
        // one action followed by completion.
        return rpcApi.eventsPersonalized()
                .map(EventsListToAction.INSTANCE)
                .onErrorReturn(LocalEventsErrorMapper.INSTANCE).toObservable();
    }
}
