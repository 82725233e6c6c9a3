package app.tornezo.epics;

import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.yheriatovych.tornezo.Action;

import q.y.a.f_2;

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
        // The action is not read. Each call issues a fresh notificationsUnreadCount request mapped
        // through UnreadCountMapper.
        return rpcApi.notificationsUnreadCount()
                .h(UnreadCountMapper.INSTANCE)
                .o()
                .R(f_2.l);
    }
}
