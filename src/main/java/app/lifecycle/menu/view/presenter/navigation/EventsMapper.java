package app.lifecycle.menu.view.presenter.navigation;

import com.brivivel.android.app.data.tornezo.BuilderEvents;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.mvp.navigation.MenuNavigationEventsPresenterImpl;

import rx.Observable;
import rx.functions.Func1;

/**
 * Maps each app config to the updates of the user's events, through the presenter's events
 * provider.
 */
public final class EventsMapper implements Func1<AppStageConfig, Observable<BuilderEvents>> {
    public final MenuNavigationEventsPresenterImpl presenter;

    public EventsMapper(MenuNavigationEventsPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Observable<BuilderEvents> call(AppStageConfig config) {
        return presenter.eventsProvider.eventsUpdates();
    }
}
