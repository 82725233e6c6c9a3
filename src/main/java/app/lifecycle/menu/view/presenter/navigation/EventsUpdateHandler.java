/*
 * Rx callback that passes each emitted list of events to the events presenter's view through the
 * presenter's withView.
 */
package app.lifecycle.menu.view.presenter.navigation;

import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.mvp.navigation.MenuNavigationEventsPresenterImpl;

import java.util.List;

import rx.functions.Action1;

/**
 * Shows the user's events in the view.
 */
public final class EventsUpdateHandler implements Action1<List<Event>> {
    public final MenuNavigationEventsPresenterImpl presenter;

    public EventsUpdateHandler(MenuNavigationEventsPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(List<Event> events) {
        // Each emission hands the list to the view as emitted; no filtering or copying happens
        // here.
        presenter.withView(view -> view.onEventsUpdated(events));
    }
}
