/*
 * Adapts the shared LoadMoreMapper to notifications: the mapper is built once with the
 * notifications next-page fetch and the store, and every action is passed straight to it.
 */
package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.Notifications;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.yheriatovych.tornezo.Action;
import com.yheriatovych.tornezo.Store;

import rx.Observable;
import rx.functions.Func1;

/**
 * Loads the next page of notifications through LoadMoreMapper.
 */
public final class NotificationsLoadMoreMapper implements Func1<Action, Observable> {

    public final LoadMoreMapper loadMoreMapper;

    public NotificationsLoadMoreMapper(Store store, RpcApi rpcApi) {
        // Built in the constructor, so every call reuses the same mapper with the same store and
        // API.
        this.loadMoreMapper = new LoadMoreMapper(new Notifications.NextPage(rpcApi), store);
    }

    @Override
    public final Observable call(Action action) {
        return loadMoreMapper.call(action);
    }
}
