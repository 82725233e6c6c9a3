/*
 * Builds the navigation menu. It feeds channel, contact scan, basic navigation, custom feature and
 * event navigation updates to handlers, and it reacts to feature taps. attach reloads channels and
 * creates innerSubscription, then wires hub settings and default selection to the view before
 * calling setupFeatures. Every subscription goes into the composite passed to attach. Contact scan
 * availability combines the present attendee with hub settings and, while it is enabled, follows
 * profile updates through resolveProfileUpdates. onFeatureSelected reports the tap and opens web
 * view features in a browser when they allow it. Otherwise it informs the view and marks
 * selectable features as selected.
 */
package com.brivivel.android.app.mvp.navigation;

import android.net.Uri;

import app.lifecycle.menu.view.presenter.navigation.BasicNavigationHandler;
import app.lifecycle.menu.view.presenter.navigation.ChannelFilter;
import app.lifecycle.menu.view.presenter.navigation.ContactScanBinding;
import app.lifecycle.menu.view.presenter.navigation.ContactScanHandler;
import app.lifecycle.menu.view.presenter.navigation.CustomFeaturesHandler;
import app.lifecycle.menu.view.presenter.navigation.EventNavigationFlattener;
import app.lifecycle.menu.view.presenter.navigation.EventNavigationTargetFilter;
import app.lifecycle.menu.view.presenter.navigation.FeatureSelectedAction;
import app.lifecycle.menu.view.presenter.navigation.FeatureSelectionHandler;
import app.lifecycle.menu.view.presenter.navigation.HubSettingsHandler;
import app.lifecycle.menu.view.presenter.navigation.OpenUrlAction;
import app.lifecycle.menu.view.presenter.navigation.ProfileSelector;
import app.lifecycle.menu.view.presenter.navigation.ProfileUrlMapper;
import app.lifecycle.menu.view.presenter.navigation.WebViewEnabledCheck;

import com.brivivel.android.app.analytics.keen.KeenHelper;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.fake.ContactScanFeature;
import com.brivivel.android.app.model.features.fake.EventCodeFeature;
import com.brivivel.android.app.model.features.fake.EventSearchFeature;
import com.brivivel.android.app.model.features.fake.FavoritesNotesFeature;
import com.brivivel.android.app.model.features.guide.WebViewFeature;
import com.brivivel.android.app.mvp.BasePresenter;
import com.brivivel.android.app.providers.datasets.AppSettingsProvider;
import com.brivivel.android.app.providers.datasets.ChannelListProvider;
import com.brivivel.android.app.providers.datasets.EventsProvider;
import com.brivivel.android.app.providers.datasets.NavigationProvider;
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider;
import com.brivivel.android.app.providers.datasets.UserProfileProvider;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

public class MenuNavigationPresenterImpl extends BasePresenter<MenuNavigationPresenter.View> implements MenuNavigationPresenter {

    private final String eventId;
    private final UserProfileProvider userProfileProvider;
    private final NavigationProvider navigationProvider;
    private final EventsProvider eventsProvider;
    private final AppSettingsProvider appSettingsProvider;
    private final AppMetadataHelper appMetadataHelper;
    private final UserAttendeeProvider userAttendeeProvider;
    private final ChannelListProvider channelListProvider;
    private final KeenHelper keenHelper;
    /**
     * Created in attach. openInBrowser adds placeholder-URL profile waits to it.
     */
    private CompositeSubscription innerSubscription;

    public MenuNavigationPresenterImpl(@EventId String eventId,
                                       EventsProvider eventsProvider,
                                       AppSettingsProvider appSettingsProvider,
                                       AppMetadataHelper appMetadataHelper,
                                       UserProfileProvider userProfileProvider,
                                       UserAttendeeProvider userAttendeeProvider,
                                       NavigationProvider navigationProvider,
                                       ChannelListProvider channelListProvider,
                                       KeenHelper keenHelper) {
        this.eventId = eventId;
        this.eventsProvider = eventsProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.appMetadataHelper = appMetadataHelper;
        this.userProfileProvider = userProfileProvider;
        this.navigationProvider = navigationProvider;
        this.userAttendeeProvider = userAttendeeProvider;
        this.channelListProvider = channelListProvider;
        this.keenHelper = keenHelper;
    }

    private Subscription checkContactScanAvailable() {
        Observable attendeeUpdates = userAttendeeProvider.attendeeObservable()
                .compose(RxUtils.filterOptionalPresent());

        Observable hubSettingsUpdates = appSettingsProvider.hubSettingsUpdates();
        // combineLatest emits only after both the filtered attendee stream and hub settings have
        // produced a value. An absent attendee therefore holds back any result.
        Observable<Boolean> contactScanEnabledUpdates =
                Observable.combineLatest(attendeeUpdates, hubSettingsUpdates, ContactScanBinding.INSTANCE);

        // The first distinctUntilChanged stops a repeated true from restarting
        // resolveProfileUpdates, which would trigger another profile reload. startWith(false)
        // gives ContactScanHandler a value before anything is combined. The second
        // distinctUntilChanged drops repeats from the profile-derived values.
        return contactScanEnabledUpdates
                .distinctUntilChanged()
                .switchMap(this::resolveProfileUpdates)
                .startWith(false)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ContactScanHandler(this));
    }

    /**
     * These four feature types still produce a FeatureSelectedAction, but they are never marked as
     * the selected menu item.
     */
    private boolean isSelectableFeature(Feature feature) {
        return !(feature instanceof FavoritesNotesFeature) &&
                !(feature instanceof ContactScanFeature) &&
                !(feature instanceof EventCodeFeature) &&
                !(feature instanceof EventSearchFeature);
    }

    private boolean openInBrowser(WebViewFeature webviewFeature) {
        // Utils.nullSafe wraps WebViewEnabledCheck with false as its fallback value.
        boolean webviewEnabled = Utils.nullSafe(new WebViewEnabledCheck(webviewFeature), false);
        if (webviewEnabled) {
            String url = webviewFeature.webview().url();
            Uri uri = Uri.parse(url);

            // A URL with feature placeholders waits for a profile, and ProfileUrlMapper fills in
            // the values before the URL opens. The subscription goes into innerSubscription, so
            // this must only run after attach.
            if (Utils.areFeaturePlaceholdersPresent(uri)) {
                // first() takes the next profile update only and then ends the wait, so the URL
                // opens at most once per tap.
                innerSubscription.add(userProfileProvider.profileUpdates()
                        .first()
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new ProfileUrlMapper(uri))
                        .subscribe(this::openUrlInBrowser));
            } else {
                openUrlInBrowser(url);
            }

            // Returns true even while the URL waits on a profile. This keeps onFeatureSelected
            // from also dispatching FeatureSelectedAction.
            return true;
        } else {
            return false;
        }
    }

    private void openUrlInBrowser(String url) {
        withView(new OpenUrlAction(url));
    }

    private void setupFeatures(final CompositeSubscription subscription) {
        //refresh event code here
        navigationProvider.showEventCode(!appMetadataHelper.isSingle() && eventsProvider.hasHiddenEvents());

        // distinctUntilChanged keeps showChannels from being called again with an equal filtered
        // value.
        subscription.add(channelListProvider.channelListUpdates()
                .map(ChannelFilter.INSTANCE)
                .distinctUntilChanged()
                .subscribe(navigationProvider::showChannels));

        subscription.add(checkContactScanAvailable());

        subscription.add(navigationProvider.getBasicNavigationUpdates()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BasicNavigationHandler(this)));

        subscription.add(navigationProvider.getCustomFeaturesUpdates()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomFeaturesHandler(this))
        );

        // Each update is flattened into its items, and only the first item passing
        // EventNavigationTargetFilter across all updates is handled. The subscription then
        // completes, so later navigation updates select nothing.
        subscription.add(navigationProvider.getEventNavigationUpdates()
                .flatMapIterable(EventNavigationFlattener.INSTANCE)
                .first(EventNavigationTargetFilter.INSTANCE)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FeatureSelectionHandler(this))
        );
    }

    @Override
    public void attach(MenuNavigationPresenter.View view, CompositeSubscription subscriptions) {
        channelListProvider.reload();

        // Must exist before setupFeatures runs and before a tap can open a placeholder URL.
        subscriptions.add(innerSubscription = new CompositeSubscription());

        subscriptions.add(appSettingsProvider.hubSettingsUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HubSettingsHandler(view)));

        subscriptions.add(
                navigationProvider.getNavigationSelectionUpdates()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(view::setDefaultSelectedFeature)
        );

        // Back to events is offered only outside a single app and only when an event id is set.
        view.showBackToEvents(!appMetadataHelper.isSingle() && eventId != null);
        setupFeatures(subscriptions);
    }

    /**
     * When contact scan is disabled, an empty observable is returned and no profile is requested. When it is
     * enabled, the profile is reloaded on subscription, and only present profiles reach
     * ProfileSelector.
     */
    public Observable resolveProfileUpdates(Boolean contactScanEnabled) {
        Observable profileUpdates;
        if (!contactScanEnabled) {
            profileUpdates = Observable.empty();
        } else {
            Observable observable = userProfileProvider.profileUpdates();
            // reloads the profile when subscribed
            Action0 reloadAction = userProfileProvider::reload;
            profileUpdates = observable.doOnSubscribe(reloadAction)
                    .compose(RxUtils.filterOptionalPresent())
                    .map(ProfileSelector.INSTANCE);
        }
        return profileUpdates;
    }

    @Override
    public boolean onFeatureSelected(Feature feature) {
        // the menu's own choice: no other screen is its source
        keenHelper.reportFeature(feature, null, null);

        // A web view feature that opens in a browser returns false before the view is told about
        // the selection.
        if (feature instanceof WebViewFeature
                && openInBrowser((WebViewFeature) feature)) {
            return false;
        }

        withView(new FeatureSelectedAction(feature));
        // Only selectable features update the navigation provider's selection and return true.
        if (isSelectableFeature(feature)) {
            navigationProvider.selectItem(feature.id());
            return true;
        } else {
            return false;
        }
    }
}
