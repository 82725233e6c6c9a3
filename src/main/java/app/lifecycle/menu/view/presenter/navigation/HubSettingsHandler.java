package app.lifecycle.menu.view.presenter.navigation;

import com.brivivel.android.app.model.settings.HubSettings;
import com.brivivel.android.app.mvp.navigation.MenuNavigationPresenter;

import rx.functions.Action1;

/**
 * Hands the hub settings, whose labels name the menu's entries, to the view.
 */
public final class HubSettingsHandler implements Action1<HubSettings> {
    public final MenuNavigationPresenter.View view;

    public HubSettingsHandler(MenuNavigationPresenter.View view) {
        this.view = view;
    }

    @Override
    public final void call(HubSettings settings) {
        view.onHubSettingsUpdated(settings);
    }
}
