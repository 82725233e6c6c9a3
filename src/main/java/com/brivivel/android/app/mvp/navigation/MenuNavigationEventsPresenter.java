/*
 * A contract for the menu's events list: attach takes the view and a CompositeSubscription, the
 * presenter takes an event to select or check out, and the view gets event lists, opened events
 * and finished checkouts.
 */
package com.brivivel.android.app.mvp.navigation;

import com.brivivel.android.app.model.events.Event;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/** The navigation menu's list of the user's events. */
public interface MenuNavigationEventsPresenter {

    void attach(View view, CompositeSubscription subscriptions);

    void checkout(Event event);

    void onEventSelected(Event event);

    interface View {

        void onEventsUpdated(List<Event> events);

        void onEventOpened(Event event);

        void onCheckoutCompleted();
    }
}
