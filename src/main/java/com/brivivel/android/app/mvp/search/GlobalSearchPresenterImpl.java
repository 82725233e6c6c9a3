/*
 * Queries enter through search, pass through a PublishSubject and are each matched with
 * RxUtils.search. Each query's matches are collected into a SearchResult and delivered on the main
 * thread to SearchResultAction, and errors go to SearchFailureAction. attach must come before
 * search, because a PublishSubject keeps no past values, so earlier queries are lost.
 */
package com.brivivel.android.app.mvp.search;

import app.ui.search.callbacks.SearchFailureAction;
import app.ui.search.callbacks.SearchResultAction;

import com.brivivel.android.app.analytics.keen.KeenHelper;
import com.brivivel.android.app.model.features.items.SearchableItem;
import com.brivivel.android.app.mvp.BasePresenter;
import com.brivivel.android.app.utils.rx.RxUtils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Searches the items that each query brings: the items are asked for again for every query, and
 * those that match it are shown. A failure ends the search and is shown.
 */
public class GlobalSearchPresenterImpl extends BasePresenter<GlobalSearchPresenter.View> implements GlobalSearchPresenter {
    /**
     * A stream of item streams; each inner stream that the search emits becomes one list through
     * concatMap(toList).
     */
    private final Observable<Observable<SearchableItem>> searchableItems;
    /**
     * Bridges the imperative search calls into the reactive chain built in attach.
     */
    private final PublishSubject<String> queries = PublishSubject.create();
    private final KeenHelper keenHelper;

    public GlobalSearchPresenterImpl(Observable<Observable<SearchableItem>> searchableItems, KeenHelper keenHelper) {
        this.searchableItems = searchableItems;
        this.keenHelper = keenHelper;
    }

    @Override
    public void attach(GlobalSearchPresenter.View view, CompositeSubscription subscriptions) {
        // switchMap unsubscribes from a query's search as soon as a newer query arrives, so a
        // stale query's results are no longer passed on. concatMap keeps the lists in emission
        // order, and each SearchResult carries its query text. The subscription joins the caller's
        // CompositeSubscription, so clearing that group stops the chain.
        subscriptions.add(queries
                .switchMap(query -> RxUtils.search(Observable.just(query), searchableItems)
                        .concatMap(Observable::toList)
                        .map(results -> new SearchResult(query, results)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SearchResultAction(this), new SearchFailureAction(this)));
    }

    @Override
    public void search(String query) {
        // The query is reported before it is emitted, so every call is counted even when switchMap
        // drops its search for a newer one.
        keenHelper.reportAppSearch(query);
        queries.onNext(query);
    }

    /** The items that matched a query. */
    public static final class SearchResult {
        public final String query;
        public final List<SearchableItem> results;

        public SearchResult(String query, List<SearchableItem> results) {
            this.query = query;
            this.results = results;
        }
    }
}
