package com.brivivel.android.app.providers.datasets;

import com.brivivel.android.app.model.profile.tags.BadgeTagListItem;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.brivivel.android.app.utils.actions.Optional;

import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/** The event's badge tags: none until loaded; loaded when first created and on each update. */
public class BadgeTagsReactiveDataset {
    private final RpcApi rpcApi;
    private final BehaviorSubject<Optional<List<BadgeTagListItem>>> tags = BehaviorSubject.create(Optional.empty());

    public BadgeTagsReactiveDataset(RpcApi rpcApi) {
        this.rpcApi = rpcApi;
        update().subscribe(loaded -> { }, error -> { });
    }

    public Observable<Optional<List<BadgeTagListItem>>> getUpdates() {
        return tags.asObservable();
    }

    /** Loads the tags again; a failed load keeps the ones held and fails the returned stream. */
    public Observable<Optional<List<BadgeTagListItem>>> update() {
        return rpcApi.badgeTags().toObservable().map(Optional::of).doOnNext(tags::onNext);
    }
}
