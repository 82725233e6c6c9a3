/*
 * Holds the latest channel list in a BehaviorSubject and refills it on each reload. The subject
 * has no initial value, so subscribers get nothing until the first load succeeds, and after that
 * they get the latest list at once.
 */
package com.brivivel.android.app.providers.datasets;

import com.brivivel.android.app.model.chat.Channel;
import com.brivivel.android.app.providers.retroapi.RpcApi;

import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import timber.log.Timber;

/** The chat channels of the user; nothing until first loaded. */
public class ChannelListProvider {
    private final RpcApi rpcApi;
    private final BehaviorSubject<List<Channel>> channels = BehaviorSubject.create();

    public ChannelListProvider(RpcApi rpcApi) {
        this.rpcApi = rpcApi;
    }

    public Observable<List<Channel>> channelListUpdates() {
        return channels.asObservable();
    }

    public void reload() {
        // A failure is only logged; the subject keeps its last list and never errors, so
        // subscribers stay subscribed.
        rpcApi.channels().subscribe(channels::onNext, error -> Timber.e(error, "The channels were not loaded"));
    }
}
