package com.brivivel.android.app.mvp.search;

import com.brivivel.android.app.model.features.items.SearchableItem;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/** A search over the app's searchable items, a query at a time. */
public interface GlobalSearchPresenter {

    void attach(View view, CompositeSubscription subscriptions);

    void search(String query);

    interface View {

        void onSearchResult(List<SearchableItem> results);

        void onSearchEmpty(String query);

        void onSearchError(Throwable error);
    }
}
