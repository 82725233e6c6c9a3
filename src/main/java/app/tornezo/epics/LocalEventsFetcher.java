package app.tornezo.epics;

import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.yheriatovych.tornezo.Action;

import q.y.a.e4;

import rx.Observable;
import rx.Single;
import rx.functions.Func1;

/**
 * Fetcher of local events
 */
public final class LocalEventsFetcher implements Func1<Action, Observable> {

    public final RpcApi rpcApi;

    public LocalEventsFetcher(RpcApi rpcApi) {
        this.rpcApi = rpcApi;
    }

    /**
     * The action is not read. Responses become actions through EventsListToAction, and failures go
     * to LocalEventsErrorMapper, which yields dataLoadFailed.
     */
    @Override
    public final Observable call(Action action) {
        final Single single = rpcApi.eventsPersonalized()
                .h(EventsListToAction.INSTANCE);
        final e4 onErrorReturn = new e4<>(single.onSubscribe, LocalEventsErrorMapper.INSTANCE);
        return new Single<>(onErrorReturn).o();
    }
}
