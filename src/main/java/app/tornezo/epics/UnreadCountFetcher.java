/*
 * Fetches the unread notifications count over RPC and turns it into an unreadLoaded action through
 * UnreadCountMapper.
 */
package app.tornezo.epics;

import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.yheriatovych.tornezo.Action;

import rx.Observable;
import rx.functions.Func1;

/**
 * Fetches unread notifications count.
 */
public final class UnreadCountFetcher implements Func1<Action, Observable> {

    public final RpcApi rpcApi;

    public UnreadCountFetcher(RpcApi rpcApi) {
        this.rpcApi = rpcApi;
    }

    @Override
    public final Observable call(Action action) {
        // On failure the fallback is an empty Observable, so errors are dropped silently: no
        // action is emitted and the inner stream completes.
        return rpcApi.notificationsUnreadCount()
                .map(UnreadCountMapper.INSTANCE)
                .toObservable()
                .onErrorResumeNext(Observable.empty());
    }
}
