/*
 * Consumer that asks the navigation view to open the URL string given at construction.
 */
package app.lifecycle.menu.view.presenter.navigation;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.navigation.MenuNavigationPresenter;

/**
 * Has the view open the URL in the browser.
 */
public final class OpenUrlAction implements Consumer<MenuNavigationPresenter.View> {
    public final String url;

    public OpenUrlAction(String url) {
        this.url = url;
    }

    @Override
    public final void accept(MenuNavigationPresenter.View view) {
        // The string goes through as stored, with no encoding or checks here.
        view.openUrl(url);
    }
}
