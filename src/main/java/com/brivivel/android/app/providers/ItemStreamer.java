package com.brivivel.android.app.providers;

import android.util.Pair;

import com.brivivel.android.app.model.PaginatedListResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Single;
import rx.functions.Func1;

/**
 * Streams a paged list: the first page at once, then the next page each time more is asked for.
 * Each emission holds all the items so far and the cursor of the next page (null after the last).
 */
public class ItemStreamer<T> {

    /** The page after a cursor; a null cursor asks for the first. */
    public interface CursorSingleFunc<T> extends Func1<String, Single<PaginatedListResponse<T>>> {
    }

    private final CursorSingleFunc<T> fetch;

    public ItemStreamer(CursorSingleFunc<T> fetch) {
        this.fetch = fetch;
    }

    public Observable<Pair<List<T>, String>> items(Observable<?> moreRequests) {
        return page(new ArrayList<>(), null, moreRequests);
    }

    private Observable<Pair<List<T>, String>> page(List<T> before, String cursor, Observable<?> moreRequests) {
        return fetch.call(cursor).toObservable().concatMap(response -> {
            List<T> all = new ArrayList<>(before);
            all.addAll(response.getItems());
            Observable<Pair<List<T>, String>> now = Observable.just(Pair.create(all, response.getNextPageCursor()));
            return response.getHasNext()
                    ? now.concatWith(moreRequests.first().concatMap(more -> page(all, response.getNextPageCursor(), moreRequests)))
                    : now;
        });
    }
}
