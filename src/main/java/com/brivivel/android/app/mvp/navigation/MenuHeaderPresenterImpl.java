/*
 * Drives the navigation menu header by tracking the user's profile and attendee record and telling
 * the view whether the user counts as registered. On attach, setupSubscriptions starts three
 * things in order: it follows the login action needed for an incomplete profile, it listens for
 * profile updates, and it triggers a profile reload. A present profile that is not unverified
 * shows the registered state and starts loading the attendee. A user icon click picks the screen
 * to open from the profile, the event context and the loaded attendee. The other button clicks
 * pass fixed actions to the view.
 */
package com.brivivel.android.app.mvp.navigation;

import app.lifecycle.menu.view.presenter.navigation.MessageButtonClickAction;
import app.lifecycle.menu.view.presenter.navigation.NotificationButtonClickAction;
import app.lifecycle.menu.view.presenter.navigation.ShareInfoButtonClickAction;

import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.mvp.BasePresenter;
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider;
import com.brivivel.android.app.providers.datasets.UserProfileProvider;
import com.brivivel.android.app.ui.navigation.ContentTypes;
import com.brivivel.android.app.ui.navigation.SwitcherParams;
import com.brivivel.android.app.ui.navigation.params.AttendeeParams;
import com.brivivel.android.app.ui.navigation.params.Empty;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.ProfileUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;

import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.SerialSubscription;

public class MenuHeaderPresenterImpl extends BasePresenter<MenuHeaderPresenter.View> implements MenuHeaderPresenter {

    private final String eventId;
    private final UserProfileProvider userProfileProvider;
    private final UserAttendeeProvider userAttendeeProvider;
    private final FlowUtils flowUtils;
    private final AppMetadataHelper appMetadataHelper;
    /**
     * Login action used when the profile is missing or incomplete. It starts as Signup and is
     * replaced by each value from flowUtils.loginActionRequired.
     */
    private FlowUtils.LoginAction profileCompletionAction;
    /**
     * Created in setupSubscriptions, and loadUserAttendee needs it, so profile handling must not
     * run before attach. Setting a new subscription on it unsubscribes the previous attendee
     * request, so repeated profile updates keep only the latest load.
     */
    private SerialSubscription innerSubscription;
    /**
     * Stays null until the attendee single emits. While it is null, resolveUserFragment falls back
     * to app settings.
     */
    private Attendee userAttendee;

    public MenuHeaderPresenterImpl(@EventId String eventId, UserProfileProvider userProfileProvider,
                                   UserAttendeeProvider userAttendeeProvider,
                                   FlowUtils flowUtils, AppMetadataHelper metadataHelper) {
        this.eventId = eventId;
        this.userProfileProvider = userProfileProvider;
        this.userAttendeeProvider = userAttendeeProvider;
        this.flowUtils = flowUtils;
        this.appMetadataHelper = metadataHelper;
        this.profileCompletionAction = FlowUtils.LoginAction.Signup;
    }

    /**
     * True when appMetadataHelper.isSingle() holds or an event id was injected. The event id alone
     * is enough even when isSingle is false.
     */
    private boolean isInEvent() {
        return appMetadataHelper.isSingle() || eventId != null;
    }

    private void loadUserAttendee() {
        innerSubscription.set(userAttendeeProvider.nonNullAttendeeSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attendee -> this.userAttendee = attendee, Actions.errorNotImplemented()));
    }

    private void onProfileReceived(final Profile profile) {
        // A null profile and an unverified one are both treated as unregistered. Any verification
        // state other than unverified counts as registered.
        if (profile != null &&
                profile.verified() != ProfileUtils.EmailVerified.unverified) {
            withView(view -> {
                view.onUserRegistered(profile, isInEvent());
            });
            // The attendee is requested only after the view has been told the user is registered.
            loadUserAttendee();

        } else {
            withView((view) -> {
                view.onUserUnregistered();
            });
        }
    }

    /**
     * The profile check comes first, so an incomplete profile always leads to the login flow. With
     * a complete profile inside an event, a loaded attendee gives ATTENDEE; if the attendee has
     * not arrived yet, the same click gives APP_SETTINGS.
     */
    private SwitcherParams<?> resolveUserFragment() {
        if (userProfileProvider.profile() == null
            || !userProfileProvider.profile().isComplete()) {
            return FlowUtils.resolveLoginAction(profileCompletionAction);
        }

        if (isInEvent() && userAttendee != null) {
            return SwitcherParams.create(ContentTypes.ATTENDEE, AttendeeParams.create(userAttendee));
        }
        return SwitcherParams.create(ContentTypes.APP_SETTINGS, Empty.create());
    }

    public void setupSubscriptions(final CompositeSubscription subscriptions) {
        // Adding innerSubscription to the composite means the pending attendee load is
        // unsubscribed together with everything else.
        subscriptions.add(innerSubscription = new SerialSubscription());

        subscriptions.add(flowUtils.loginActionRequired().subscribe(
                action -> profileCompletionAction = action, Actions.errorNotImplemented()
        ));

        subscriptions.add(userProfileProvider.profileUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> onProfileReceived(optional.orElse(null))));

        // Runs after the profile subscription exists, so a profile emitted as a result of the
        // reload reaches onProfileReceived.
        userProfileProvider.reload();

    }

    @Override
    public void attach(MenuHeaderPresenter.View view, CompositeSubscription subscriptions) {
        setupSubscriptions(subscriptions);
    }

    @Override
    public void onMessageButtonClick() {
        withView(MessageButtonClickAction.INSTANCE);
    }

    @Override
    public void onNotificationButtonClick() {
        withView(NotificationButtonClickAction.INSTANCE);
    }

    @Override
    public void onShareInfoButtonClick() {
        withView(ShareInfoButtonClickAction.INSTANCE);
    }

    @Override
    public void onUserIconClick() {
        // The target is resolved at click time, so it reflects the latest login action, profile
        // and attendee.
        withView(view -> {
            view.onShowFragment(resolveUserFragment());
        });
    }
}
