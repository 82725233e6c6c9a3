/*
 * Checks the navigation menu and its presenters against the application's component and, for tests
 * that change server data, a private RpcServer. Some tests go through a launched MainActivity,
 * reading the menu lists, clicking entries and waiting on the content frame. Others build
 * presenters by hand over fresh providers or a fresh store and record what their views are told in
 * plain lists. ownBackend() stores the server it starts in a field, and stopOwnBackend() stops it
 * after each test. The shared component's providers carry state from one test to the next, such as
 * the navigation selection.
 */
package com.brivivel.android.app.mvp.navigation;

import static com.brivivel.android.app.StandIns.awaitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.R;
import com.brivivel.android.app.StandIns;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.dagger.components.DaggerAppComponent;
import com.brivivel.android.app.dagger.modules.StoreModule;
import com.brivivel.android.app.data.tornezo.BuilderEvents;
import com.brivivel.android.app.data.tornezo.GlobalAppState;
import com.brivivel.android.app.fragments.attendees.AttendeesFragment;
import com.brivivel.android.app.fragments.chat.ChannelsFragment;
import com.brivivel.android.app.fragments.chat.ChatFragment;
import com.brivivel.android.app.fragments.notifications.NotificationsFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;
import com.brivivel.android.app.model.chat.ChatParticipant;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.model.features.fake.EventCodeFeature;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.persistance.Persister;
import com.brivivel.android.app.providers.datasets.AppConfigsProvider;
import com.brivivel.android.app.providers.datasets.EventsProvider;
import com.brivivel.android.app.providers.datasets.LiveStreamProvider;
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider;
import com.brivivel.android.app.providers.datasets.UserProfileProvider;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.brivivel.android.app.ui.navigation.ContentTypes;
import com.brivivel.android.app.ui.navigation.SwitcherParams;
import com.brivivel.android.app.ui.navigation.params.AttendeeParams;
import com.brivivel.android.app.ui.navigation.params.Empty;
import com.brivivel.android.app.ui.navigation.params.SignUpParams;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Utils;
import com.google.gson.Gson;
import com.yheriatovych.tornezo.Store;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import rx.subscriptions.CompositeSubscription;
import standin.RpcServer;

/** The navigation menu's jobs, through the launcher or the presenters as it joins them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    private static DaggerAppComponent component() {
        return ((BaseBrivivelApplication) RuntimeEnvironment.getApplication()).getComponent();
    }

    /**
     * Null unless the test called ownBackend(), which is why the cleanup checks it first.
     */
    private RpcServer backend;

    /** A back end of the test's own, for the jobs that change what the server holds; it stops when the test ends. */
    private RpcApi ownBackend() throws Exception {
        // Each call starts a new server from the same stub file, so a test that logs out or checks
        // out never changes the shared server's data.
        backend = new RpcServer(Path.of("stubs/standin/backend.json"));
        return new RpcApi(new OkHttpClient(), new Gson(), backend.url());
    }

    @After
    public void stopOwnBackend() {
        // Runs after every test, passing or failing, so a started server does not outlive its
        // test.
        if (backend != null) backend.stop();
    }

    private static List<String> texts(MainActivity activity, int listId) {
        List<String> texts = new ArrayList<>();
        ViewGroup list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row is either a TextView itself, as for feature entries, or holds one under
            // event_name, as for event rows; any other row fails the cast.
            texts.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.event_name))).getText().toString());
        }
        return texts;
    }

    @Test
    public void launcherMenuShowsTheUserTheEventsEntriesAndItsOwn() throws Exception {
        // The event-code entry appears only when hidden events exist, so the menu is built after
        // that is known.
        awaitOnMain(() -> component().eventsProvider.hasHiddenEvents());
        // The controller is kept, not just the activity, because the analytics checks further down
        // take it.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        // All three conditions must hold, since the user's features, the events list and the scan
        // button load separately.
        awaitOnMain(() -> texts(activity, R.id.custom_features).size() == 1 && texts(activity, R.id.events_list).size() > 0
                && activity.findViewById(R.id.contact_scan).getVisibility() == View.VISIBLE);
        assertEquals("Ada Lovelace", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        // hub labels name the entries; hidden events bring the event-code entry, channels theirs
        assertEquals(List.of("Schedule", "People", "Enter an event code", "Channels"), texts(activity, R.id.basic_features));
        // The single custom feature is the web-page feature that the next test opens.
        assertEquals(List.of("Venue"), texts(activity, R.id.custom_features));
        assertTrue(texts(activity, R.id.events_list).contains("Spring Summit"));
        assertEquals(View.GONE, activity.findViewById(R.id.back_to_events).getVisibility());
        // the event opens on its first feature, which is then the selected item
        assertEquals("schedule", component().navigationProvider.getNavigationSelectionUpdates().toBlocking().first());

        // an event opened from the menu is reported, and so is the feature that the menu opens in it, with its id
        ((ViewGroup) activity.findViewById(R.id.events_list)).getChildAt(1).findViewById(R.id.event_name).performClick();
        // Each call gets the controller and then alternating keys and values for one expected
        // report.
        StandIns.keenEvent(screen, "action", "event.open", "event", "ev1");
        StandIns.keenEvent(screen, "action", "root", "objectId", "schedule", "event", "ev1");
    }

    @Test
    public void selectingFeaturesRemembersSelectableOnesAndOpensWebPagesWithProfileValues() throws Exception {
        awaitOnMain(() -> component().eventsProvider.hasHiddenEvents());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Four basic entries means the event-code and channel entries have both arrived, so index
        // 1 is People.
        awaitOnMain(() -> texts(activity, R.id.custom_features).size() == 1 && texts(activity, R.id.basic_features).size() == 4);
        ((ViewGroup) activity.findViewById(R.id.basic_features)).getChildAt(1).performClick();
        // first() on the selection stream gives the current value, here the id that the People
        // click stored.
        assertEquals("attendees", component().navigationProvider.getNavigationSelectionUpdates().toBlocking().first());
        // Built on the component's own navigation provider, so any selection it made would show on
        // the same stream read below.
        MenuNavigationPresenterImpl presenter = new MenuNavigationPresenterImpl(null, component().eventsProvider,
                component().appSettingsProvider, component().appMetadataHelper, component().userProfileProvider,
                component().userAttendeeProvider, component().navigationProvider, component().channelListProvider, component().keenHelper);
        // The event-code entry returns false and leaves the stored selection alone, as the next
        // line confirms.
        assertFalse(presenter.onFeatureSelected(new EventCodeFeature()));
        assertEquals("attendees", component().navigationProvider.getNavigationSelectionUpdates().toBlocking().first());

        ((ViewGroup) activity.findViewById(R.id.custom_features)).getChildAt(0).performClick();
        // The page address is built after the profile loads, so the test waits for the start
        // instead of reading at once.
        awaitOnMain(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The profile's email and first name are query parameters, with the @ encoded as %40.
        assertEquals("https://venue.example.org/pass?email=ada%40example.org&name=Ada",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening a web page does not change the selection, so the last selectable entry stays
        // current.
        assertEquals("attendees", component().navigationProvider.getNavigationSelectionUpdates().toBlocking().first());
    }

    /** The launcher, once the menu shows its entries and the content area its first screen. */
    private static MainActivity launched() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Waiting for the channel entry means the whole basic list is built, so entry() indexes
        // match the labels.
        awaitOnMain(() -> texts(activity, R.id.basic_features).contains("Channels") && shown(activity) != null);
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        // Null until the first transaction commits.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The menu's entry with the label. */
    private static View entry(MainActivity activity, String label) {
        // indexOf gives -1 for a missing label, and getChildAt then returns null, so clicking an
        // absent entry fails with NullPointerException.
        return ((ViewGroup) activity.findViewById(R.id.basic_features)).getChildAt(texts(activity, R.id.basic_features).indexOf(label));
    }

    /** The rows of the list that the content area shows, while it shows the screen of the class. */
    private static List<String> rows(MainActivity activity, Class<?> screen) {
        List<String> texts = new ArrayList<>();
        // Gives an empty list while another screen or no view is shown, so the polling waits can
        // call it at any time.
        if (!screen.isInstance(shown(activity)) || shown(activity).getView() == null) return texts;
        ViewGroup list = shown(activity).getView().findViewById(R.id.recycler_view);
        // Every row is cast to TextView, so these screens' rows must be plain text views.
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i)).getText().toString());
        return texts;
    }

    @Test
    public void notificationsButtonShowsTheNotificationsInTheBackEndsOrderAPageAtATime() throws Exception {
        MainActivity activity = launched();
        // Polling the three rows proves the second page was fetched, since one page holds only
        // two.
        activity.findViewById(R.id.notifications_button).performClick();
        // a page holds two: the third comes with the next page, asked for at the end of the list
        awaitOnMain(() -> rows(activity, NotificationsFragment.class).size() == 3);
        assertEquals(List.of("Welcome to Spring Summit", "The keynote starts soon", "Grace Hopper sent you a message"),
                rows(activity, NotificationsFragment.class));
    }

    @Test
    public void peopleShowsTheAttendeesAPageAtATimeAndATapOpensTheProfile() throws Exception {
        MainActivity activity = launched();
        entry(activity, "People").performClick();
        awaitOnMain(() -> rows(activity, AttendeesFragment.class).size() == 3);
        // The order is the server's, and the third row comes from the second page.
        assertEquals(List.of("Ada Lovelace", "Alan Turing", "Grace Hopper"), rows(activity, AttendeesFragment.class));
        ((ViewGroup) shown(activity).getView().findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        awaitOnMain(() -> shown(activity) instanceof AttendeeProfileFragment && shown(activity).getView() != null
                && ((TextView) shown(activity).getView().findViewById(R.id.name)).getText().toString().equals("Grace Hopper"));
    }

    @Test
    public void channelsShowTheMenusChannelsAndATapJoinsOnesConversationThenOpensIt() throws Exception {
        MainActivity activity = launched();
        entry(activity, "Channels").performClick();
        // Comparing the whole list ends the wait only when General is the one channel shown.
        awaitOnMain(() -> rows(activity, ChannelsFragment.class).equals(List.of("General")));
        ((ViewGroup) shown(activity).getView().findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // The wait ends only when the chat screen is shown and the store's conversation id has
        // changed to the joined channel's.
        awaitOnMain(() -> shown(activity) instanceof ChatFragment
                && component().appStageStore.getState().chatState().getConversationId().equals("c3"));
        // Asks the server directly, so the check shows the join reached the back end and not only
        // the local state.
        assertTrue(component().rpcApi.findConversation("c3").toBlocking().value().getParticipants()
                .contains(new ChatParticipant("a1", "Ada Lovelace", null, "joined")));
    }

    /** The header's view, as a list of what it was told. */
    static final class HeaderView implements MenuHeaderPresenter.View {
        /**
         * Holds strings for registrations and SwitcherParams for screen requests, in call order,
         * so tests can pick the last few.
         */
        final List<Object> calls = new ArrayList<>();

        @Override
        public void onUserRegistered(Profile profile, boolean isInEvent) {
            // An in-event presenter adds a suffix, so one list tells which presenter reported the
            // profile.
            calls.add(profile.firstName() + (isInEvent ? " in event" : ""));
        }

        @Override
        public void onUserUnregistered() {
            calls.add("unregistered");
        }

        @Override
        public void onShowFragment(SwitcherParams<?> params) {
            calls.add(params);
        }
    }

    @Test
    public void headerFollowsTheProfileAndItsButtonsAndIconOpenTheirScreens() throws Exception {
        // A private server, because this test logs the user out.
        RpcApi rpcApi = ownBackend();
        // Fresh providers over the private client are shared by both presenters, so one logout
        // reaches both.
        UserProfileProvider profiles = new UserProfileProvider(rpcApi);
        UserAttendeeProvider attendees = new UserAttendeeProvider(rpcApi, profiles);
        FlowUtils flowUtils = new FlowUtils(profiles);
        HeaderView inEvent = new HeaderView();
        HeaderView outside = new HeaderView();
        // One presenter has an event id and the other has none, which changes what the icon click
        // opens.
        MenuHeaderPresenterImpl inEventPresenter = new MenuHeaderPresenterImpl("ev1", profiles, attendees, flowUtils, component().appMetadataHelper);
        MenuHeaderPresenterImpl outsidePresenter = new MenuHeaderPresenterImpl(null, profiles, attendees, flowUtils, component().appMetadataHelper);
        inEventPresenter.attachView(inEvent);
        outsidePresenter.attachView(outside);
        // The attendee must be loaded as well, since the in-event icon click needs its id.
        awaitOnMain(() -> inEvent.calls.contains("Ada in event") && outside.calls.contains("Ada") && attendees.attendee() != null);
        // Flushes pending main-thread work so the clicks below see the loaded state.
        shadowOf(Looper.getMainLooper()).idle();
        inEventPresenter.onUserIconClick();
        outsidePresenter.onUserIconClick();
        outsidePresenter.onMessageButtonClick();
        outsidePresenter.onNotificationButtonClick();
        outsidePresenter.onShareInfoButtonClick();
        assertEquals("a1", ((AttendeeParams) ((SwitcherParams<?>) inEvent.calls.get(inEvent.calls.size() - 1)).getParams()).attendeeId());
        // The last four calls follow the click order: outside an event the icon opens settings,
        // and each button opens its own screen.
        assertEquals(List.of(SwitcherParams.create(ContentTypes.APP_SETTINGS, Empty.create()),
                SwitcherParams.create(ContentTypes.CONVERSATIONS, Empty.create()),
                SwitcherParams.create(ContentTypes.NOTIFICATIONS, Empty.create()),
                SwitcherParams.create(ContentTypes.SHARE_INFO, Empty.create())), outside.calls.subList(outside.calls.size() - 4, outside.calls.size()));

        rpcApi.logout().toBlocking().value();
        // The reload makes the provider emit the signed-out state, which the in-event header
        // reports as unregistered.
        profiles.reload();
        awaitOnMain(() -> inEvent.calls.contains("unregistered"));
        // signed out, the icon follows the profile as loaded: sign-up
        inEventPresenter.onUserIconClick();
        // With no profile, the icon asks for sign-up in place of the attendee profile.
        assertEquals(SwitcherParams.create(ContentTypes.SIGN_UP, SignUpParams.create(null, false, null, null)), inEvent.calls.get(inEvent.calls.size() - 1));
    }

    @Test
    public void eventsListInFeaturedOrderOpenRemembersAndCheckoutStopsOnlyThatEventsStream() throws Exception {
        RpcApi rpcApi = ownBackend();
        // A preferences file of the test's own, so the opened-event id written below does not
        // touch the app's defaults.
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("menu-test", 0);
        // A separate store over its own persister and the private client, so checkouts change only
        // this test's state.
        Store<GlobalAppState> store = StoreModule.globalStore(StoreModule.globalAppEpics(new Persister(preferences, new Gson()), rpcApi));
        // Nothing loads until this dispatch, so the presenter's first list comes from this load.
        store.dispatch(BuilderEvents.localEventsActions.load());
        List<String> stopped = new ArrayList<>();
        // Only ev1 reports a live stream, and stopAndClear() just records a call, so the test sees
        // when a stream is stopped.
        LiveStreamProvider streams = new LiveStreamProvider(component().appStageStore) {
            @Override
            public boolean isLiveStreamInProgress(String eventId) {
                return "ev1".equals(eventId);
            }

            @Override
            public void stopAndClear() {
                stopped.add("stopped");
            }
        };
        List<Object> calls = new ArrayList<>();
        MenuNavigationEventsPresenterImpl presenter = new MenuNavigationEventsPresenterImpl(component().appConfigsProvider, streams);
        // Set directly after construction and before attachView(), so the presenter has them when
        // it starts loading.
        presenter.globalPreferences = preferences;
        presenter.eventsProvider = new EventsProvider(store, rpcApi);
        presenter.keenHelper = component().keenHelper;
        presenter.attachView(new MenuNavigationEventsPresenter.View() {
            @Override
            public void onEventsUpdated(List<Event> events) {
                List<String> names = new ArrayList<>();
                events.forEach(event -> names.add(event.name()));
                calls.add(names);
            }

            @Override
            public void onEventOpened(Event event) {
                calls.add("opened " + event.id());
            }

            @Override
            public void onCheckoutCompleted() {
                calls.add("checked out");
            }
        });
        // The list must arrive in exactly this order, the featured order, not just hold both
        // names.
        awaitOnMain(() -> calls.contains(List.of("Autumn Forum", "Spring Summit")));
        List<Event> events = store.getState().events().events();
        presenter.onEventSelected(events.get(0));
        // Selecting an event writes its id into the global preferences under OPENED_EVENT_ID.
        assertEquals("ev1", preferences.getString(Utils.OPENED_EVENT_ID, null));
        assertTrue(calls.contains("opened ev1"));

        // Checking out the event without a stream removes it from the list and reports completion,
        // but stops no stream.
        presenter.checkout(events.get(1));
        awaitOnMain(() -> calls.contains("checked out") && calls.contains(List.of("Spring Summit")));
        assertTrue(stopped.isEmpty());
        presenter.checkout(events.get(0));
        // Checked without waiting, so the stop happens during the checkout call itself, and
        // exactly once.
        assertEquals(List.of("stopped"), stopped);
    }
}
