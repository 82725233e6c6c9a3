/*
 * Checks the app's store jobs by dispatching actions to the component's appStageStore or
 * globalStore and waiting with awaitOnMain for the state or the persister to change. The jobs
 * covered are config snapshots, hub settings, attendee pages, the leaderboard, notifications,
 * navigation selection and local events. Several tests read the cached value back from the
 * persister after the state has changed. Two tests build a second store with StoreModule from the
 * same persister, RpcApi and image uploader. One shows that a new store starts from the cached
 * config; the other shows that an added epic shares the action stream with the app's epics.
 */
package com.brivivel.android.app.data;

import static com.brivivel.android.app.StandIns.awaitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.StandIns;
import com.brivivel.android.app.dagger.components.DaggerAppComponent;
import com.brivivel.android.app.dagger.modules.StoreModule;
import com.brivivel.android.app.data.tornezo.AppConfigs;
import com.brivivel.android.app.data.tornezo.AppSettings;
import com.brivivel.android.app.data.tornezo.AppStageEpic;
import com.brivivel.android.app.data.tornezo.AppStageState;
import com.brivivel.android.app.data.tornezo.Attendees;
import com.brivivel.android.app.data.tornezo.BuilderEvents;
import com.brivivel.android.app.data.tornezo.GlobalAppState;
import com.brivivel.android.app.data.tornezo.Leaderboard;
import com.brivivel.android.app.data.tornezo.Notifications;
import com.brivivel.android.app.data.tornezo.meta.KotlinAction;
import com.brivivel.android.app.data.tornezo.meta.KotlinActionKt;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.attendee.LeaderboardAttendee;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.model.settings.HubSettings;
import com.brivivel.android.app.persistance.BuilderStorageKeys;
import com.brivivel.android.app.persistance.StorageKeys;
import com.brivivel.android.app.providers.datasets.NavigationProvider;
import com.yheriatovych.tornezo.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;


/** The store's jobs through the app's own stores, epics and RpcApi, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /**
     * This runs once, before any test of the class.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /**
     * The component is read again in each test instead of being kept in a static field, because
     * each test gets its own Robolectric application.
     */
    private static DaggerAppComponent component() {
        return ((BaseBrivivelApplication) RuntimeEnvironment.getApplication()).getComponent();
    }

    @Test
    public void hubSnapshotReloadsIsNotModifiedAtItsRevisionAndAnErrorEndsTheReload() throws Exception {
        Store<AppStageState> store = component().appStageStore;
        // The first config load starts without any dispatch from the test, so the test waits for
        // it to finish.
        awaitOnMain(() -> store.getState().configs().appConfig() != null && !store.getState().configs().loading());
        assertEquals("3", store.getState().configs().appConfig().revision());
        Object config = store.getState().configs().appConfig();
        // Reloading at the revision the config already has leaves the same object in place, which
        // is why the check is on identity (==) and not equals.
        store.dispatch(AppConfigs.actions.reload("3"));
        awaitOnMain(() -> !store.getState().configs().loading());
        assertTrue(config == store.getState().configs().appConfig());
        // Reloading at "99" is expected to be reported to rollbar as "failed to fetch snapshot".
        // Loading still ends, and the old config object stays.
        store.dispatch(AppConfigs.actions.reload("99"));
        assertFalse(StandIns.await(StandIns.rollbar, "failed to fetch snapshot").isEmpty());
        awaitOnMain(() -> !store.getState().configs().loading());
        assertTrue(config == store.getState().configs().appConfig());
    }

    @Test
    public void appConfigIsCachedWhenTheStateChangesAndRestoredByANewStore() throws Exception {
        DaggerAppComponent component = component();
        awaitOnMain(() -> component.appStageStore.getState().configs().appConfig() != null);
        // This moves the main looper's clock 300 ms forward and runs the tasks due by then, before
        // waiting for the config to reach the persister.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        awaitOnMain(() -> component.persister.load(StorageKeys.APP_STAGE_CONFIG) != null);
        assertEquals("3", ((AppStageConfig) component.persister.load(StorageKeys.APP_STAGE_CONFIG)).revision());
        // A fresh store and epic set, built on the same persister, start with revision "3" without
        // any reload dispatched to them.
        Store<AppStageState> restarted = StoreModule.appStageStore(StoreModule.appStageEpics(component.persister, component.rpcApi, component.imageUploader));
        awaitOnMain(() -> restarted.getState().configs().appConfig() != null);
        assertEquals("3", restarted.getState().configs().appConfig().revision());
    }

    @Test
    public void hubSettingsReloadAndAreCached() throws Exception {
        DaggerAppComponent component = component();
        // The label is read from the cached HubSettings object, not from the state, so the check
        // covers what was written to the persister.
        component.appStageStore.dispatch(AppSettings.actions.reload());
        awaitOnMain(() -> component.appStageStore.getState().settings() != null);
        awaitOnMain(() -> component.persister.load(StorageKeys.HUB_SETTINGS) != null);
        assertEquals("Session chat", ((HubSettings) component.persister.load(StorageKeys.HUB_SETTINGS)).featuresLabels.get("session_activity"));
    }

    @Test
    public void attendeesLoadAPageThenTheNextAndAreCached() throws Exception {
        DaggerAppComponent component = component();
        Store<AppStageState> store = component.appStageStore;
        // reload brings the first page of two attendees; loadMore appends the third and clears
        // hasNext. The cache then holds all three.
        store.dispatch(Attendees.actions.reload());
        awaitOnMain(() -> store.getState().attendees().list().items.size() == 2);
        store.dispatch(Attendees.actions.loadMore());
        awaitOnMain(() -> store.getState().attendees().list().items.size() == 3);
        assertEquals(List.of("Ada Lovelace", "Alan Turing", "Grace Hopper"),
                store.getState().attendees().list().items.stream().map(Attendee::name).collect(Collectors.toList()));
        assertFalse(store.getState().attendees().list().hasNext);
        awaitOnMain(() -> component.persister.load(StorageKeys.ATTENDEES) != null);
        assertEquals(3, ((List<?>) component.persister.load(StorageKeys.ATTENDEES)).size());
    }

    @Test
    public void leaderboardReloadsByPoints() throws Exception {
        Store<AppStageState> store = component().appStageStore;
        // The leaderboard's actions come from a new Actions instance; the attendees arrive sorted
        // by points, highest first.
        store.dispatch(new Leaderboard.Actions().reload());
        awaitOnMain(() -> !store.getState().leaderboard().attendees().isEmpty());
        assertEquals(List.of(75, 60, 40), store.getState().leaderboard().attendees().stream()
                .map(LeaderboardAttendee::points).collect(Collectors.toList()));
    }

    @Test
    public void notificationsUnreadCountAndNextPages() throws Exception {
        Store<GlobalAppState> store = component().globalStore;
        // reloadUnread sets only the count. The list is filled by loadMore: the first call gives
        // two items, and the second adds the last one and clears hasNext.
        store.dispatch(Notifications.actions.reloadUnread());
        awaitOnMain(() -> store.getState().notifications().unreadCount() == 2);
        store.dispatch(Notifications.actions.loadMore());
        awaitOnMain(() -> store.getState().notifications().list().items.size() == 2);
        store.dispatch(Notifications.actions.loadMore());
        awaitOnMain(() -> store.getState().notifications().list().items.size() == 3);
        assertFalse(store.getState().notifications().list().hasNext);
    }

    @Test
    public void selectedNavigationItemIsCached() throws Exception {
        DaggerAppComponent component = component();
        // The selection reaches the persister. A new NavigationProvider on the same store and
        // persister then emits "schedule" as its first update, read here with a blocking call.
        component.navigationProvider.selectItem("schedule");
        awaitOnMain(() -> "schedule".equals(component.persister.load(StorageKeys.SELECTED_NAVIGATION_ITEM)));
        assertEquals("schedule", new NavigationProvider(component.appStageStore, component.persister)
                .getNavigationSelectionUpdates().toBlocking().first());
    }

    @Test
    public void localEventsLoadOnceAreCachedAndCleared() throws Exception {
        DaggerAppComponent component = component();
        Store<GlobalAppState> store = component.globalStore;
        // The global store loads its two events without any dispatch from the test. The counter
        // subscribes only after that, so it sees only the changes that follow.
        awaitOnMain(() -> store.getState().events().events().size() == 2);
        AtomicInteger changes = new AtomicInteger();
        store.subscribe(state -> changes.incrementAndGet());
        store.dispatch(BuilderEvents.localEventsActions.load());
        awaitOnMain(() -> component.persister.load(BuilderStorageKeys.EVENTS) != null);
        // The explicit load causes exactly one state change by the time the cache is written.
        assertEquals(1, changes.get());
        BuilderEvents.Cache cache = (BuilderEvents.Cache) component.persister.load(BuilderStorageKeys.EVENTS);
        // The cache keeps the featured order separately from the event list: ev2 comes before ev1
        // here.
        assertEquals(List.of("ev2", "ev1"), cache.featuredOrder);
        assertTrue(cache.hasHidden);
        assertEquals("Autumn Forum", cache.events.get(1).name());
        store.dispatch(BuilderEvents.localEventsActions.clear());
        // These checks run without waiting, so clear removes the cache and empties the state at
        // once.
        assertNull(component.persister.load(BuilderStorageKeys.EVENTS));
        assertTrue(store.getState().events().events().isEmpty());
        // Checking out one cached event, "Autumn Forum", brings back a list of that one event,
        // whose id is ev1.
        component.eventsProvider.checkout(cache.events.get(1)).await();
        awaitOnMain(() -> store.getState().events().events().size() == 1);
        assertEquals("ev1", store.getState().events().events().get(0).id());
    }

    /** A plain Kotlin action, as a presenter dispatches it. */
    static final class Ping extends KotlinAction {
    }

    @Test
    public void allEpicsRunOnOneActionStreamAndKotlinActionsAreWrapped() throws Exception {
        DaggerAppComponent component = component();
        // The returned set is changed before the store is built, so the extra epic joins the app's
        // own epics.
        Set<AppStageEpic> epics = StoreModule.appStageEpics(component.persister, component.rpcApi, component.imageUploader);
        // A Kotlin action reaches epics wrapped; values[0] holds the original object. Each wrapped
        // Ping is mapped to a settings reload.
        epics.add((actions, cursor) -> actions.filter(action -> KotlinActionKt.isKotlinAction(action) && action.values[0] instanceof Ping)
                .map(ping -> AppSettings.actions.reload()));
        Store<AppStageState> store = StoreModule.appStageStore(epics);
        store.dispatch(new Ping());
        store.dispatch(Attendees.actions.reload());
        // Both the Ping-driven settings reload and the attendees reload must arrive, which shows
        // that every epic reads the one action stream.
        awaitOnMain(() -> store.getState().settings() != null && !store.getState().attendees().list().items.isEmpty());
    }
}
