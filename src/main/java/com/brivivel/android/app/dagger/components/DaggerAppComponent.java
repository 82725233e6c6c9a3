/*
 * Builds the app-wide object graph in its constructor, in dependency order: preference-backed
 * persistence and analytics first, then the network client, then the epic sets and the two stores,
 * and last the providers that read from those stores. The open event's id lives in the "app"
 * shared preferences under Utils.OPENED_EVENT_ID. It is read afresh wherever it is needed, through
 * eventId() or a supplier, rather than copied once. Objects are exposed as public final fields, so
 * every screen that reaches this component shares the same instances.
 */
package com.brivivel.android.app.dagger.components;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.R;
import com.brivivel.android.app.analytics.keen.KeenHelper;
import com.brivivel.android.app.ServerSettings;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.dagger.modules.StoreModule;
import com.brivivel.android.app.data.tornezo.AppStageEpic;
import com.brivivel.android.app.data.tornezo.AppStageState;
import com.brivivel.android.app.data.tornezo.GlobalAppState;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.persistance.Persister;
import com.brivivel.android.app.providers.datasets.AppConfigsProvider;
import com.brivivel.android.app.providers.datasets.AppSettingsProvider;
import com.brivivel.android.app.providers.datasets.BadgeTagsReactiveDataset;
import com.brivivel.android.app.providers.datasets.ChannelListProvider;
import com.brivivel.android.app.providers.datasets.ConversationListProvider;
import com.brivivel.android.app.providers.datasets.EventsProvider;
import com.brivivel.android.app.providers.datasets.LiveStreamProvider;
import com.brivivel.android.app.providers.datasets.NavigationProvider;
import com.brivivel.android.app.providers.datasets.RemindersProvider;
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider;
import com.brivivel.android.app.providers.datasets.ScheduleProvider;
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider;
import com.brivivel.android.app.providers.datasets.UserProfileProvider;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.images.ImageUploader;
import com.google.gson.Gson;
import com.yheriatovych.tornezo.Store;

import java.util.Set;

import okhttp3.OkHttpClient;

/**
 * The app's composition root, written by hand under the name of Dagger's generated component:
 * it creates the app's shared objects once and hands them to the screens.
 */
public final class DaggerAppComponent {

    public final BaseBrivivelApplication application;
    public final Gson gson = new Gson();
    public final Persister persister;
    public final KeenHelper keenHelper;
    public final RpcApi rpcApi;
    public final ImageUploader imageUploader;
    public final Store<AppStageState> appStageStore;
    public final Store<GlobalAppState> globalStore;
    public final AppConfigsProvider appConfigsProvider;
    public final AppSettingsProvider appSettingsProvider;
    public final EventsProvider eventsProvider;
    public final NavigationProvider navigationProvider;
    public final UserProfileProvider userProfileProvider;
    public final UserAttendeeProvider userAttendeeProvider;
    public final ChannelListProvider channelListProvider;
    public final LiveStreamProvider liveStreamProvider;
    public final FlowUtils flowUtils;
    public final AppMetadataHelper appMetadataHelper;
    // the attendee profile
    public final BadgeTagsReactiveDataset badgeTagsReactiveDataset;
    public final ConversationListProvider conversationListProvider;
    // the schedule
    public final ScheduleConfigsProvider scheduleConfigsProvider;
    public final ScheduleProvider scheduleProvider;
    public final RemindersProvider remindersProvider;
    public final BriefcaseHelper briefcaseHelper;
    // Keen's event follows the open one (the preferences hold their listeners weakly)
    private final SharedPreferences.OnSharedPreferenceChangeListener eventOpened;

    public DaggerAppComponent(BaseBrivivelApplication application) {
        this.application = application;
        // The persister keeps its data in its own "cache" preferences file, apart from the "app"
        // file that holds the open event.
        this.persister = new Persister(application.getSharedPreferences("cache", Context.MODE_PRIVATE), gson);
        this.keenHelper = new KeenHelper(application.getString(R.string.builder_app_id));
        keenHelper.persister = persister;
        // Seeds the analytics helper's event id now, because the listener below fires only on
        // later changes.
        keenHelper.eventId = eventId();
        // Fires on a change to any key in the "app" file, not only the event id, and re-reads the
        // current id each time.
        eventOpened = (preferences, key) -> keenHelper.eventId = eventId();
        appPreferences().registerOnSharedPreferenceChangeListener(eventOpened);
        // A new OkHttpClient with default settings, pointed at the endpoint that ServerSettings
        // gives.
        this.rpcApi = new RpcApi(new OkHttpClient(), gson, ServerSettings.rpcEndpoint());
        this.imageUploader = new ImageUploader(application.getContentResolver(), rpcApi);
        Set<AppStageEpic> appStageEpics = StoreModule.appStageEpics(persister, rpcApi, imageUploader);
        // The set returned by appStageEpics is extended in place with the other modules' epics
        // before any store exists.
        appStageEpics.addAll(StoreModule.meetingEpics(application, persister, rpcApi));
        // the event open when the chat's epics act
        appStageEpics.addAll(StoreModule.chatEpics(rpcApi, imageUploader, this::eventId));
        // ticket registration, whose epics dispatch to the store as they go, for the event open when they act ("" when none)
        appStageEpics.addAll(StoreModule.ticketRegistrationEpics(rpcApi, this::dispatchToAppStage,
                () -> appPreferences().getString(Utils.OPENED_EVENT_ID, ""), application.getString(R.string.builder_app_id)));
        this.appStageStore = StoreModule.appStageStore(appStageEpics);
        this.globalStore = StoreModule.globalStore(StoreModule.globalAppEpics(persister, rpcApi));
        // The providers are built after both stores, and their order follows their arguments. For
        // example, userAttendeeProvider and flowUtils need userProfileProvider, scheduleProvider
        // needs appConfigsProvider and scheduleConfigsProvider, and remindersProvider needs
        // scheduleProvider.
        this.appConfigsProvider = new AppConfigsProvider(appStageStore);
        this.liveStreamProvider = new LiveStreamProvider(appStageStore);
        this.appSettingsProvider = new AppSettingsProvider(appStageStore);
        this.eventsProvider = new EventsProvider(globalStore, rpcApi);
        this.navigationProvider = new NavigationProvider(appStageStore, persister);
        this.userProfileProvider = new UserProfileProvider(rpcApi);
        this.userAttendeeProvider = new UserAttendeeProvider(rpcApi, userProfileProvider);
        this.channelListProvider = new ChannelListProvider(rpcApi);
        this.flowUtils = new FlowUtils(userProfileProvider);
        this.appMetadataHelper = new AppMetadataHelper(application);
        this.badgeTagsReactiveDataset = new BadgeTagsReactiveDataset(rpcApi);
        this.conversationListProvider = new ConversationListProvider(appStageStore);
        this.scheduleConfigsProvider = new ScheduleConfigsProvider(appStageStore);
        this.scheduleProvider = new ScheduleProvider(appStageStore, appConfigsProvider, scheduleConfigsProvider);
        this.remindersProvider = new RemindersProvider(appStageStore, scheduleProvider);
        this.briefcaseHelper = new BriefcaseHelper(rpcApi);
    }

    /**
     * The ticket epics receive this as this::dispatchToAppStage while appStageStore is still
     * unset. The field is read only when an epic dispatches, after the constructor has assigned
     * it. A method reference on the field itself would be evaluated at that earlier point and
     * would throw on the null receiver.
     */
    private void dispatchToAppStage(Object action) {
        appStageStore.dispatch(action);
    }

    /** The event that is open now, or null. */
    @EventId
    public String eventId() {
        // Null when no event is open; the ticket epics read the same key but with an empty-string
        // default.
        return appPreferences().getString(Utils.OPENED_EVENT_ID, null);
    }

    public SharedPreferences appPreferences() {
        // Looks the file up by name on every call. Android returns the same SharedPreferences
        // instance for a given name within one process, so the listener registered in the
        // constructor sees writes made through any of these calls.
        return application.getSharedPreferences("app", Context.MODE_PRIVATE);
    }
}
