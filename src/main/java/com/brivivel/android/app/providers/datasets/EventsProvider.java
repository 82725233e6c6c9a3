/*
 * Reads the user's events from the global store and checks the user out of an event on the server.
 */
package com.brivivel.android.app.providers.datasets;

import com.brivivel.android.app.data.tornezo.BuilderEvents;
import com.brivivel.android.app.data.tornezo.GlobalAppState;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.yheriatovych.tornezo.Store;

import rx.Completable;
import rx.Observable;

/** The user's events of the global store. */
public class EventsProvider {
    private final Store<GlobalAppState> store;
    private final RpcApi rpcApi;

    public EventsProvider(Store<GlobalAppState> store, RpcApi rpcApi) {
        this.store = store;
        this.rpcApi = rpcApi;
    }

    public boolean hasHiddenEvents() {
        // Reads the state current at call time rather than following changes.
        return store.getState().events().hasHidden();
    }

    public Observable<BuilderEvents> eventsUpdates() {
        // Consecutive equal states are dropped, so subscribers see only changes.
        return RxUtils.asObservable(store).map(GlobalAppState::events).distinctUntilChanged();
    }

    /** Checks the user out of the event, then loads their list of events again. */
    public Completable checkout(Event event) {
        // The reload is dispatched only once the returned Completable is subscribed and the
        // checkout completes. On failure nothing is dispatched, and the error reaches the
        // subscriber.
        return rpcApi.eventCheckout(event.id())
                .doOnCompleted(() -> store.dispatch(BuilderEvents.localEventsActions.load()));
    }
}
