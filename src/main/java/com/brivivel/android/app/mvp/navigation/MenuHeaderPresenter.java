/*
 * A contract between the navigation menu's header and its view: attach takes the view along with a
 * CompositeSubscription, the presenter takes four kinds of click, and the view is told when a user
 * registers or unregisters, or when a fragment should be shown.
 */
package com.brivivel.android.app.mvp.navigation;

import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.ui.navigation.SwitcherParams;

import rx.subscriptions.CompositeSubscription;

/** The navigation menu's header: the user and the header's buttons. */
public interface MenuHeaderPresenter {

    void attach(View view, CompositeSubscription subscriptions);

    void onMessageButtonClick();

    void onNotificationButtonClick();

    void onShareInfoButtonClick();

    void onUserIconClick();

    interface View {

        /**
         * The profile comes with an isInEvent flag, so the view gets both in one call.
         */
        void onUserRegistered(Profile profile, boolean isInEvent);

        void onUserUnregistered();

        void onShowFragment(SwitcherParams<?> params);
    }
}
