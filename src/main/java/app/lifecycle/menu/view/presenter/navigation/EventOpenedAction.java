/*
 * Consumer that, applied to the events presenter's view, asks it to open one event: the event
 * fixed at construction.
 */
package app.lifecycle.menu.view.presenter.navigation;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.mvp.navigation.MenuNavigationEventsPresenter;
import com.brivivel.android.app.mvp.navigation.MenuNavigationEventsPresenterImpl;

/**
 * Has the view open the event that was selected.
 */
public final class EventOpenedAction implements Consumer<MenuNavigationEventsPresenter.View> {
    public final MenuNavigationEventsPresenterImpl presenter;
    public final Event event;

    public EventOpenedAction(MenuNavigationEventsPresenterImpl presenter, Event event) {
        this.presenter = presenter;
        this.event = event;
    }

    @Override
    public final void accept(MenuNavigationEventsPresenter.View view) {
        // The Event instance given to the constructor is passed on as it is, so the action opens
        // the event chosen when it was built, not one looked up later.
        view.onEventOpened(event);
    }
}
