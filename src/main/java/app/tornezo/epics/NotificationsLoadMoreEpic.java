/*
 * For each NOTIFICATIONS_LOAD_MORE action that grabActionByPrefix picks, loads the next
 * notifications page through NotificationsLoadMoreMapper.
 */
package app.tornezo.epics;

import app.support.rx.epics.EpicUtils;

import com.brivivel.android.app.data.tornezo.meta.GlobalAppEpic;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.yheriatovych.tornezo.Store;

import rx.Observable;

/**
 * Pagination for notifications list
 */
public final class NotificationsLoadMoreEpic implements GlobalAppEpic {

    public final RpcApi rpcApi;

    public NotificationsLoadMoreEpic(RpcApi rpcApi) {
        this.rpcApi = rpcApi;
    }

    @Override
    public final Observable run(Observable action, Store store) {
        // The Store goes to a single mapper instance per run, and switchMap discards an unfinished
        // page load when another load-more action arrives.
        return EpicUtils.grabActionByPrefix("NOTIFICATIONS_LOAD_MORE", action)
                .switchMap(new NotificationsLoadMoreMapper(store, rpcApi));
    }
}
