package com.brivivel.android.app.providers.datasets;

import com.brivivel.android.app.data.tornezo.AppStageState;
import com.brivivel.android.app.persistance.Persister;
import com.brivivel.android.app.persistance.StorageKeys;
import com.yheriatovych.tornezo.Action;
import com.yheriatovych.tornezo.Store;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/** The menu's selected item: the one cached at start, then each one selected. */
public class NavigationProvider {
    private final Store<AppStageState> store;
    private final BehaviorSubject<String> selection;

    public NavigationProvider(Store<AppStageState> store, Persister persister) {
        this.store = store;
        String cached = (String) persister.load(StorageKeys.SELECTED_NAVIGATION_ITEM);
        this.selection = cached == null ? BehaviorSubject.create() : BehaviorSubject.create(cached);
    }

    public Observable<String> getNavigationSelectionUpdates() {
        return selection.distinctUntilChanged();
    }

    /** Selects the item; the store caches it. */
    public void selectItem(String id) {
        selection.onNext(id);
        store.dispatch(Action.create("NAVIGATION_ITEM_SELECTED", id));
    }
}
