package com.brivivel.android.app.data.tornezo;

import com.brivivel.android.app.model.PaginatedListResponse;
import com.yheriatovych.tornezo.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Single;

/** A list in the state that is loaded a page at a time. */
public final class PaginatedData<T> {
    public final List<T> items;
    public final String nextPageCursor;
    public final boolean hasNext;

    public PaginatedData(List<T> items, String nextPageCursor, boolean hasNext) {
        this.items = items;
        this.nextPageCursor = nextPageCursor;
        this.hasNext = hasNext;
    }

    public static <T> PaginatedData<T> empty() {
        return new PaginatedData<>(Collections.emptyList(), null, false);
    }

    /** The list with the page in place of its items, or after them. */
    public PaginatedData<T> with(PaginatedListResponse<T> page, boolean append) {
        List<T> all = new ArrayList<>(append ? items : Collections.emptyList());
        all.addAll(page.getItems());
        return new PaginatedData<>(all, page.getNextPageCursor(), page.getHasNext());
    }

    /** Loads the next page of a list for the state, and tells the result as an action. */
    public interface ProtoEpic<D> {

        Single<D> loadMore(Object state);

        Action toSuccessAction(D data);

        Action toErrorAction(Throwable error);
    }
}
