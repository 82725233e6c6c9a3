/*
 * Builds the app's navigation menu beside a switchable content area. onCreate takes its
 * dependencies from the application's Dagger component, builds three presenters, wires the menu
 * buttons and then attaches the activity to each presenter. The presenters answer through the View
 * callbacks below: these fill the user header and the events list, redraw the feature lists and
 * open content. The last basic features, custom features, hub labels and selected feature id are
 * kept in fields, so that any single update can redraw both feature lists in full. Each feature
 * pick goes back to the navigation presenter, and the presenters are detached in onDestroy.
 */
package com.brivivel.android.app.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import app.viewactions.EventIconUrlFunc;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.dagger.components.DaggerAppComponent;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.fake.ContactScanFeature;
import com.brivivel.android.app.model.features.fake.EventCodeFeature;
import com.brivivel.android.app.model.features.fake.EventSearchFeature;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.settings.HubSettings;
import com.brivivel.android.app.mvp.navigation.MenuHeaderPresenter;
import com.brivivel.android.app.mvp.navigation.MenuHeaderPresenterImpl;
import com.brivivel.android.app.mvp.navigation.MenuNavigationEventsPresenter;
import com.brivivel.android.app.mvp.navigation.MenuNavigationEventsPresenterImpl;
import com.brivivel.android.app.mvp.navigation.MenuNavigationPresenter;
import com.brivivel.android.app.mvp.navigation.MenuNavigationPresenterImpl;
import com.brivivel.android.app.ui.navigation.ContentTypes;
import com.brivivel.android.app.ui.navigation.SwitcherParams;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.images.PicassoProvider;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The launcher: the navigation menu beside the content area. The menu shows the user, the event's
 * features and the user's events; what is picked in it opens in the content area.
 */
public class MainActivity extends BaseAppActivity implements MenuHeaderPresenter.View,
        MenuNavigationEventsPresenter.View, MenuNavigationPresenter.View {

    /**
     * Created in onCreate and detached in onDestroy; the click listeners and view callbacks reach
     * them through these fields.
     */
    private MenuHeaderPresenterImpl headerPresenter;
    private MenuNavigationEventsPresenterImpl eventsPresenter;
    private MenuNavigationPresenterImpl navigationPresenter;
    private DrawerLayout drawer;
    /**
     * Starts empty so that label() can look up types before any hub settings arrive; a null map
     * from the settings is also replaced by an empty one.
     */
    private Map<String, String> labels = Collections.emptyMap();
    /**
     * Null until the navigation presenter names a default; while it is null no row is highlighted,
     * because equals(null) is false for every id.
     */
    private String selectedFeatureId;
    /**
     * Both lists start empty, so an update to one list can redraw both before the other list has
     * ever arrived.
     */
    private List<Feature> basicFeatures = Collections.emptyList();
    private List<Feature> customFeatures = Collections.emptyList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call, and the drawer is kept for
        // onShowFragment to close.
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        drawer = findViewById(R.id.drawer_layout);

        // The application object is cast to the app's own application class; any other application
        // class would throw ClassCastException here.
        DaggerAppComponent component = ((BaseBrivivelApplication) getApplication()).getComponent();
        SharedPreferences globalPreferences = component.appPreferences();
        String eventId = component.eventId();
        headerPresenter = new MenuHeaderPresenterImpl(eventId, component.userProfileProvider,
                component.userAttendeeProvider, component.flowUtils, component.appMetadataHelper);
        // This presenter takes only two providers in its constructor, and its other fields are
        // assigned right after, before attachView is called at the end of onCreate.
        eventsPresenter = new MenuNavigationEventsPresenterImpl(component.appConfigsProvider, component.liveStreamProvider);
        eventsPresenter.appId = getString(R.string.builder_app_id);
        eventsPresenter.globalPreferences = globalPreferences;
        eventsPresenter.eventsProvider = component.eventsProvider;
        eventsPresenter.keenHelper = component.keenHelper;
        navigationPresenter = new MenuNavigationPresenterImpl(eventId, component.eventsProvider,
                component.appSettingsProvider, component.appMetadataHelper, component.userProfileProvider,
                component.userAttendeeProvider, component.navigationProvider, component.channelListProvider, component.keenHelper);

        // Each header button only forwards its click to the header presenter.
        findViewById(R.id.user_icon).setOnClickListener(v -> headerPresenter.onUserIconClick());
        findViewById(R.id.messages_button).setOnClickListener(v -> headerPresenter.onMessageButtonClick());
        findViewById(R.id.notifications_button).setOnClickListener(v -> headerPresenter.onNotificationButtonClick());
        findViewById(R.id.share_info_button).setOnClickListener(v -> headerPresenter.onShareInfoButtonClick());
        // Each click hands a new fake feature to the navigation presenter; switchContent matches
        // EventSearchFeature by its class, so any new instance opens the search screen.
        findViewById(R.id.contact_scan).setOnClickListener(v -> navigationPresenter.onFeatureSelected(new ContactScanFeature()));
        findViewById(R.id.event_search).setOnClickListener(v -> navigationPresenter.onFeatureSelected(new EventSearchFeature()));
        findViewById(R.id.back_to_events).setOnClickListener(v -> {
            // Passes null as the opened event to the preferences, then recreate() runs onDestroy
            // and onCreate again, which detaches these presenters and builds new ones.
            Utils.eventOpened(null, globalPreferences);
            recreate();
        });
        // Contact scan stays hidden until a presenter calls showContactScan(true).
        showContactScan(false);

        // Attaching comes last, after every field and listener is in place, because the presenters
        // may call back into the views at once.
        headerPresenter.attachView(this);
        eventsPresenter.attachView(this);
        navigationPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy stops callbacks into a dying activity; every recreate()
        // also passes through here.
        headerPresenter.detachView();
        eventsPresenter.detachView();
        navigationPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onUserRegistered(Profile profile, boolean isInEvent) {
        // trim() drops the space when a part is empty: "Ann" and "" give "Ann".
        String name = profile.firstName() + " " + profile.lastName();
        TextView icon = findViewById(R.id.user_icon);
        // Initials come from the first character of each name: "Ann" and "Lee" give "AL".
        icon.setText(initial(profile.firstName()) + initial(profile.lastName()));
        this.<TextView>findViewById(R.id.user_name).setText(name.trim());
        this.<TextView>findViewById(R.id.user_email).setText(profile.email());
        // sharing one's contact info is for the other attendees of an event
        findViewById(R.id.share_info_button).setVisibility(isInEvent ? View.VISIBLE : View.GONE);
    }

    private static String initial(String name) {
        // A null or empty name adds nothing to the initials instead of throwing.
        return name == null || name.isEmpty() ? "" : name.substring(0, 1);
    }

    @Override
    public void onUserUnregistered() {
        // Resets every header field that onUserRegistered sets, so no value from the previous user
        // is left showing.
        this.<TextView>findViewById(R.id.user_icon).setText("");
        this.<TextView>findViewById(R.id.user_name).setText(R.string.sign_up_prompt);
        this.<TextView>findViewById(R.id.user_email).setText("");
        findViewById(R.id.share_info_button).setVisibility(View.GONE);
    }

    @Override
    public void onShowFragment(SwitcherParams<?> params) {
        // The drawer is closed first so that the new content is not hidden behind the menu.
        drawer.closeDrawers();
        switchContent(params);
    }

    @Override
    public void onEventsUpdated(List<Event> events) {
        ViewGroup list = findViewById(R.id.events_list);
        // The list is rebuilt from scratch on every update; without removeAllViews, each update
        // would append duplicate rows.
        list.removeAllViews();
        for (Event event : events) {
            View row = getLayoutInflater().inflate(R.layout.menu_event_row, list, false);
            TextView name = row.findViewById(R.id.event_name);
            name.setText(event.name());
            // Each row's lambda captures its own event, so a tap selects that event and the
            // check-out button checks out the same one.
            name.setOnClickListener(v -> eventsPresenter.onEventSelected(event));
            String iconUrl = Utils.nullSafe(new EventIconUrlFunc(event));
            // A null url skips loading and leaves the icon as the layout inflated it.
            if (iconUrl != null) PicassoProvider.get().load(iconUrl).into((ImageView) row.findViewById(R.id.event_icon));
            row.findViewById(R.id.check_out).setOnClickListener(v -> eventsPresenter.checkout(event));
            list.addView(row);
        }
    }

    @Override
    public void onEventOpened(Event event) {
        // the screen starts again inside the event that the preferences now name
        recreate();
    }

    @Override
    public void onCheckoutCompleted() {
        Toast.makeText(this, R.string.checked_out, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setDefaultSelectedFeature(String featureId) {
        // Stores the id and then redraws both lists, so the highlight moves to the matching row.
        selectedFeatureId = featureId;
        showFeatures();
    }

    @Override
    public void showBackToEvents(boolean show) {
        findViewById(R.id.back_to_events).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHubSettingsUpdated(HubSettings settings) {
        // Reads the labels again on every settings update and redraws the lists so that the rows
        // take the new labels.
        labels = settings.featuresLabels == null ? Collections.emptyMap() : settings.featuresLabels;
        showFeatures();
    }

    @Override
    public void showContactScan(boolean show) {
        findViewById(R.id.contact_scan).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBasicNavigationUpdated(List<Feature> features) {
        // Keeps the list for later redraws, then redraws both lists.
        basicFeatures = features;
        showFeatures();
    }

    @Override
    public void onCustomFeaturesUpdated(List<Feature> features) {
        customFeatures = features;
        showFeatures();
    }

    @Override
    public void openFeature(Feature feature) {
        // Goes through onShowFragment so that opening a feature also closes the drawer.
        onShowFragment(SwitcherParams.create(ContentTypes.FEATURE, feature));
    }

    @Override
    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void showFeatures() {
        // Both lists are redrawn each time, using the fields as they stand.
        showFeatures(findViewById(R.id.basic_features), basicFeatures);
        showFeatures(findViewById(R.id.custom_features), customFeatures);
    }

    private void showFeatures(ViewGroup list, List<Feature> features) {
        // Old rows are removed first so that the list shows only the given features.
        list.removeAllViews();
        for (Feature feature : features) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.menu_feature_row, list, false);
            row.setText(label(feature));
            // A feature with a null id is never highlighted.
            boolean selected = feature.id() != null && feature.id().equals(selectedFeatureId);
            row.setBackgroundResource(selected ? R.color.menu_selected : android.R.color.transparent);
            row.setOnClickListener(v -> navigationPresenter.onFeatureSelected(feature));
            list.addView(row);
        }
    }

    /** The hub's label of the feature's type, else the feature's own name, else the app's entry name. */
    private String label(Feature feature) {
        // With labels {"attendees": "People"}, a feature of type "attendees" shows "People" even
        // when it has a name of its own.
        String label = labels.get(feature.type());
        if (label != null) return label;
        if (feature.name() != null) return feature.name();
        // Any unnamed feature that is not an EventCodeFeature gets the channels entry name.
        return getString(feature instanceof EventCodeFeature ? R.string.menu_event_code : R.string.menu_channels);
    }
}
