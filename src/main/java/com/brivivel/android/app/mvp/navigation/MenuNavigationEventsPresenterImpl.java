/*
 * Shows the events list in the navigation menu and handles event checkout and selection. The
 * constructor turns app stage config updates into a shared stream that replays the last config. On
 * attach, setupEvents filters that stream and switches each config to an events stream through
 * EventsMapper. It then selects events on the io scheduler and hands the result to
 * EventsUpdateHandler on the main thread. checkout stops a matching live stream before asking the
 * events provider to check out. onEventSelected records the opening and reports it before passing
 * an EventOpenedAction to the view.
 */
package com.brivivel.android.app.mvp.navigation;

import android.content.SharedPreferences;

import app.lifecycle.menu.view.presenter.navigation.AppConfigFilter;
import app.lifecycle.menu.view.presenter.navigation.CheckoutCompletedAction;
import app.lifecycle.menu.view.presenter.navigation.EventOpenedAction;
import app.lifecycle.menu.view.presenter.navigation.EventsMapper;
import app.lifecycle.menu.view.presenter.navigation.EventsSelector;
import app.lifecycle.menu.view.presenter.navigation.EventsUpdateHandler;

import com.brivivel.android.app.analytics.Logbook;
import com.brivivel.android.app.analytics.keen.KeenHelper;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.mvp.BasePresenter;
import com.brivivel.android.app.providers.datasets.AppConfigsProvider;
import com.brivivel.android.app.providers.datasets.EventsProvider;
import com.brivivel.android.app.providers.datasets.LiveStreamProvider;
import com.brivivel.android.app.utils.Utils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MenuNavigationEventsPresenterImpl extends BasePresenter<MenuNavigationEventsPresenter.View> implements MenuNavigationEventsPresenter {

    /**
     * replay(1) with refCount lets a later subscriber get the last config at once. The upstream is
     * shared while at least one subscriber remains.
     */
    private final Observable<AppStageConfig> appConfigObservable;
    /**
     * Created in setupSubscriptions. checkout adds to it, so checkout must not be called before
     * attach.
     */
    private CompositeSubscription innerSubscription;
    private final LiveStreamProvider liveStreamProvider;

    /**
     * These public fields are assigned after construction. eventsProvider must be set before
     * checkout, and globalPreferences and keenHelper must be set before onEventSelected.
     */
    @AppId public String appId;
    @ForApplication public SharedPreferences globalPreferences;
    public EventsProvider eventsProvider;
    public KeenHelper keenHelper;

    public MenuNavigationEventsPresenterImpl(AppConfigsProvider appConfigsProvider,
                                             LiveStreamProvider liveStreamProvider) {
        this.liveStreamProvider = liveStreamProvider;

        this.appConfigObservable = appConfigsProvider.appStageConfigUpdates()
                .replay(1)
                .refCount();
    }

    private void setupEvents(final CompositeSubscription subscription) {
        // switchMap drops the events stream of the previous config when a new one arrives.
        // EventsSelector runs on the io scheduler, and only the handler runs back on the main
        // thread.
        subscription.add(appConfigObservable
                .filter(AppConfigFilter.INSTANCE)
                .switchMap(new EventsMapper(this))
                .observeOn(Schedulers.io())
                .flatMap(EventsSelector.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EventsUpdateHandler(this))
        );
    }

    private void stopLiveStream(Event event) {
        // The live stream is stopped only when the stream in progress belongs to the event being
        // checked out.
        if (liveStreamProvider.isLiveStreamInProgress(event.id())) {
            liveStreamProvider.stopAndClear();
        }
    }

    public void setupSubscriptions(CompositeSubscription subscriptions) {
        // Nesting innerSubscription in the given composite means pending checkout requests end
        // with the other subscriptions.
        subscriptions.add(innerSubscription = new CompositeSubscription());
        setupEvents(subscriptions);
    }

    @Override
    public void attach(MenuNavigationEventsPresenter.View view, CompositeSubscription subscriptions) {
        setupSubscriptions(subscriptions);
    }

    @Override
    public void checkout(Event event) {
        // The live stream is stopped before the checkout request starts, not after it completes.
        stopLiveStream(event);
        // the checkout subscription is tracked by the inner subscription
        innerSubscription.add(eventsProvider.checkout(event).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CheckoutCompletedAction(this)));
    }

    @Override
    public void onEventSelected(Event event) {
        // The opening is stored in globalPreferences first, then logged and reported, and only
        // then does the view react.
        Utils.eventOpened(event.id(), globalPreferences);
        Logbook.logEventOpen("navigation_menu");
        keenHelper.reportOpenEvent(event.id(), false);
        withView(new EventOpenedAction(this, event));
    }

}
