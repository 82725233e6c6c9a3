/*
 * Keeps the app menu's state: the selected item id, whether the event-code and channels entries
 * show, and menu entry lists built from the features in the store's app config. The selection
 * lives in a BehaviorSubject seeded from the persister, and selectItem both pushes an id into it
 * and dispatches that id to the store. All entry lists come from one feature stream. Basic entries
 * add the two toggled entries, custom entries keep only web-view features, and event navigation
 * moves the current selection to the front.
 */
package com.brivivel.android.app.providers.datasets;

import com.brivivel.android.app.data.tornezo.AppStageState;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.fake.EventCodeFeature;
import com.brivivel.android.app.model.features.guide.WebViewFeature;
import com.brivivel.android.app.persistance.Persister;
import com.brivivel.android.app.persistance.StorageKeys;
import com.yheriatovych.tornezo.Action;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.yheriatovych.tornezo.Store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/** The menu's entries, and its selected item: the one cached at start, then each one selected. */
public class NavigationProvider {
    private final Store<AppStageState> store;
    private final BehaviorSubject<String> selection;
    /**
     * Starts false, as channels does, so combineLatest in getBasicNavigationUpdates can emit as
     * soon as features arrive, without waiting for a toggle.
     */
    private final BehaviorSubject<Boolean> eventCode = BehaviorSubject.create(false);
    private final BehaviorSubject<Boolean> channels = BehaviorSubject.create(false);

    public NavigationProvider(Store<AppStageState> store, Persister persister) {
        this.store = store;
        String cached = (String) persister.load(StorageKeys.SELECTED_NAVIGATION_ITEM);
        // With nothing cached the subject holds no value, so selection subscribers get nothing
        // until selectItem is first called.
        this.selection = cached == null ? BehaviorSubject.create() : BehaviorSubject.create(cached);
    }

    public Observable<String> getNavigationSelectionUpdates() {
        // Selecting the same id twice in a row emits only once.
        return selection.distinctUntilChanged();
    }

    /** Selects the item; the store caches it. */
    public void selectItem(String id) {
        selection.onNext(id);
        // The subject is pushed first, so its subscribers see the new id before the store handles
        // the action.
        store.dispatch(Action.create("NAVIGATION_ITEM_SELECTED", id));
    }

    public void showEventCode(boolean show) {
        eventCode.onNext(show);
    }

    public void showChannels(Boolean show) {
        channels.onNext(show);
    }

    /** The event's features, with each config that has them. */
    private Observable<List<Feature>> featureUpdates() {
        return RxUtils.asObservable(store).map(state -> state.configs().appConfig())
                .filter(config -> config != null && config.data() != null)
                .map(config -> config.data().features()).distinctUntilChanged();
    }

    /** The event's features that show in the content area, then the event-code and channels entries where shown. */
    public Observable<List<Feature>> getBasicNavigationUpdates() {
        return Observable.combineLatest(featureUpdates(), eventCode, channels, (features, code, channelsShown) -> {
            List<Feature> entries = new ArrayList<>();
            for (Feature feature : features) {
                if (!(feature instanceof WebViewFeature)) entries.add(feature);
            }
            if (code) entries.add(new EventCodeFeature());
            if (channelsShown) entries.add(new Feature("channels", "channels"));
            return entries;
        });
    }

    /** The event's web pages. */
    public Observable<List<Feature>> getCustomFeaturesUpdates() {
        return featureUpdates().map(features -> {
            List<Feature> pages = new ArrayList<>();
            for (Feature feature : features) {
                if (feature instanceof WebViewFeature) pages.add(feature);
            }
            return pages;
        });
    }

    /** The event's features that it can open on, the selected one first. */
    public Observable<List<Feature>> getEventNavigationUpdates() {
        return featureUpdates().map(features -> {
            List<Feature> ordered = new ArrayList<>(features);
            // false sorts before true and List.sort is stable, so the selected feature moves to
            // the front and the rest keep their order: [a, b, c] with b selected gives [b, a, c].
            // The selection is read only when features emit, so a new selection on its own does
            // not re-sort.
            ordered.sort(Comparator.comparing(feature -> !feature.id().equals(selection.getValue())));
            return ordered;
        });
    }
}
