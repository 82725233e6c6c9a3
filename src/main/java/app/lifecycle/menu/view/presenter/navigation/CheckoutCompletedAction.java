/*
 * When called, it asks the presenter to run onCheckoutCompleted on its view, passed to withView as
 * a method reference. It takes no input and keeps no state besides the presenter.
 */
package app.lifecycle.menu.view.presenter.navigation;

import com.brivivel.android.app.mvp.navigation.MenuNavigationEventsPresenter;
import com.brivivel.android.app.mvp.navigation.MenuNavigationEventsPresenterImpl;

import rx.functions.Action0;

/**
 * Tells the view that the check-out is done.
 */
public final class CheckoutCompletedAction implements Action0 {
    public final MenuNavigationEventsPresenterImpl presenter;

    public CheckoutCompletedAction(MenuNavigationEventsPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call() {
        presenter.withView(MenuNavigationEventsPresenter.View::onCheckoutCompleted);
    }
}
