package com.brivivel.android.app.mvp.navigation;

import android.content.SharedPreferences;

import app.lifecycle.menu.view.presenter.navigation.AppConfigFilter;
import app.lifecycle.menu.view.presenter.navigation.CheckoutCompletedAction;
import app.lifecycle.menu.view.presenter.navigation.EventOpenedAction;
import app.lifecycle.menu.view.presenter.navigation.EventsMapper;
import app.lifecycle.menu.view.presenter.navigation.EventsSelector;
import app.lifecycle.menu.view.presenter.navigation.EventsUpdateHandler;

import com.brivivel.android.app.analytics.Logbook;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.mvp.BasePresenter;
import com.brivivel.android.app.providers.datasets.AppConfigsProvider;
import com.brivivel.android.app.providers.datasets.EventsProvider;
import com.brivivel.android.app.providers.datasets.LiveStreamProvider;
import com.brivivel.android.app.utils.Utils;

import q.f0.b_2;
import q.v.b.a;

import rx.Completable;
import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * Navigation-menu presenter for the event list. It handles opening an event and checking out of
 * one.
 */
public class MenuNavigationEventsPresenterImpl extends BasePresenter implements MenuNavigationEventsPresenter {

    private final Observable<AppStageConfig> appConfigObservable;
    private CompositeSubscription innerSubscription;
    private final LiveStreamProvider liveStreamProvider;

    /**
     * These public fields are assigned after construction. eventsProvider must be set before
     * checkout, and globalPreferences must be set before onEventSelected.
     */
    @AppId public String appId;
    @ForApplication public SharedPreferences globalPreferences;
    public EventsProvider eventsProvider;

    public MenuNavigationEventsPresenterImpl(AppConfigsProvider appConfigsProvider,
                                             LiveStreamProvider liveStreamProvider) {
        this.liveStreamProvider = liveStreamProvider;

        // This chain is built once in the constructor, and every setupEvents call reuses it.
        this.appConfigObservable = appConfigsProvider.appStageConfigUpdates()
                .X(1)
                .t0();
    }

    /**
     * This is added to the caller's set rather than innerSubscription, so it lasts as long as the
     * subscriptions passed to attach.
     */
    private void setupEvents(final CompositeSubscription subscription) {
        subscription.a(appConfigObservable
                .x(AppConfigFilter.INSTANCE)
                .h0(new EventsMapper(this))
                .N(q.c0.a.c())
                .A(EventsSelector.INSTANCE)
                .N(a.a())
                .e0(new EventsUpdateHandler(this))
        );
    }

    /**
     * The live stream is stopped only when it belongs to the event being checked out. A stream for
     * another event keeps running.
     */
    private void stopLiveStream(Event event) {
        if (liveStreamProvider.isLiveStreamInProgress(event.id())) {
            liveStreamProvider.stopAndClear();
        }
    }

    public void setupSubscriptions(CompositeSubscription subscriptions) {
        // innerSubscription holds checkout work and is added to the outer set. Calling checkout
        // before attach leaves it null.
        subscriptions.a(innerSubscription = new CompositeSubscription());
        setupEvents(subscriptions);
    }

    @Override
    public void attach(MenuNavigationEventsPresenter.View view, CompositeSubscription subscriptions) {
        setupSubscriptions(subscriptions);
    }

    @Override
    public void checkout(Event event) {
        // The stream is stopped before checkout starts, whatever the checkout result turns out to
        // be.
        stopLiveStream(event);
        CompositeSubscription innerSubscription = this.innerSubscription;
        Completable completable = eventsProvider.checkout(event).f(a.a());
        CheckoutCompletedAction completedAction = new CheckoutCompletedAction(this);
        // the checkout subscription is tracked by the inner subscription
        b_2 checkoutSubscription = new b_2();
        completable.m(new q.j_2(completable, completedAction, checkoutSubscription));
        innerSubscription.a(checkoutSubscription);
    }

    @Override
    public void onEventSelected(Event event) {
        // The opened event is recorded in global preferences before logging and before the view is
        // notified.
        Utils.eventOpened(event.id(), globalPreferences);
        Logbook.logEventOpen("navigation_menu");
        withView(new EventOpenedAction(this, event));
    }

}
