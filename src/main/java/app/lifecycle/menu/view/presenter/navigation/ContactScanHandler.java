/*
 * Passes each emitted Boolean to the presenter's view. It hands withView a lambda that calls
 * showContactScan with that value, and keeps no state besides the presenter.
 */
package app.lifecycle.menu.view.presenter.navigation;

import com.brivivel.android.app.mvp.navigation.MenuNavigationPresenterImpl;

import rx.functions.Action1;

/**
 * Shows or hides the contact-scan entry.
 */
public final class ContactScanHandler implements Action1<Boolean> {
    public final MenuNavigationPresenterImpl presenter;

    public ContactScanHandler(MenuNavigationPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Boolean visible) {
        presenter.withView(view -> view.showContactScan(visible));
    }
}
