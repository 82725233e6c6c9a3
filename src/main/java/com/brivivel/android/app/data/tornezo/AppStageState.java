/*
 * Gathers every slice of the app stage store into one immutable object and reduces them together.
 * The reducer gives the same action to each slice's reducer in a fixed order and rebuilds the
 * schedules' registrations when the config object has changed. It then returns the old object
 * itself if each slice came back unchanged, or a new one holding all seventeen slices. initial()
 * gives the starting value of each slice, and the getters only hand the fields out.
 */
package com.brivivel.android.app.data.tornezo;

import com.brivivel.android.app.data.tornezo.meta.LiveStreamAction;
import com.brivivel.android.app.data.tornezo.meta.LiveStreamState;
import com.brivivel.android.app.model.settings.HubSettings;
import com.yheriatovych.tornezo.Reducer;

/** The state of the app stage store: a slice each, each with its own reducer. */
public final class AppStageState {
    /**
     * Starts as an AppConfigs with a null config and loading false.
     */
    private final AppConfigs configs;
    /**
     * Null from initial() until an APP_SETTINGS_UPDATED arrives, so readers of settings() must
     * allow for null.
     */
    private final HubSettings settings;
    private final Attendees attendees;
    private final Leaderboard leaderboard;
    private final ActivityStreamState activityStream;
    private final ActivityPostState activityPost;
    private final SchedulesState schedules;
    private final TicketRegistration ticketRegistration;

    // the chat's slices
    private final ChatState chat;
    private final ConversationsState conversations;
    private final ConversationSearchState conversationSearch;
    private final ChatPermissionsState chatPermissions;
    private final ParticipantListState participants;

    // meet-now and calls
    private final MeetNowRepresentativesState meetNowRepresentatives;
    private final MeetNowOrganizationsState meetNowOrganizations;
    private final MeetingState meetingState;
    private final LiveStreamState liveStream;

    /**
     * Stores each slice reference as given, with no null checks.
     */
    public AppStageState(AppConfigs configs, HubSettings settings, Attendees attendees, Leaderboard leaderboard,
                         ActivityStreamState activityStream, ActivityPostState activityPost,
                         SchedulesState schedules, TicketRegistration ticketRegistration,
                         ChatState chat, ConversationsState conversations, ConversationSearchState conversationSearch,
                         ChatPermissionsState chatPermissions, ParticipantListState participants,
                         MeetNowRepresentativesState meetNowRepresentatives, MeetNowOrganizationsState meetNowOrganizations,
                         MeetingState meetingState, LiveStreamState liveStream) {
        this.configs = configs;
        this.settings = settings;
        this.attendees = attendees;
        this.leaderboard = leaderboard;
        this.activityStream = activityStream;
        this.activityPost = activityPost;
        this.schedules = schedules;
        this.ticketRegistration = ticketRegistration;
        this.chat = chat;
        this.conversations = conversations;
        this.conversationSearch = conversationSearch;
        this.chatPermissions = chatPermissions;
        this.participants = participants;
        this.meetNowRepresentatives = meetNowRepresentatives;
        this.meetNowOrganizations = meetNowOrganizations;
        this.meetingState = meetingState;
        this.liveStream = liveStream;
    }

    /**
     * Each slice starts empty or at its default: the config is null and not loading, settings are
     * null, and attendees start with the sorting "name" and PaginatedData.empty().
     */
    public static AppStageState initial() {
        return new AppStageState(new AppConfigs(null, false), null, new Attendees("name", PaginatedData.empty()),
                Leaderboard.empty(),
                new ActivityStreamState(), new ActivityPostState(),
                new SchedulesState(), new TicketRegistration(),
                new ChatState(), new ConversationsState(), new ConversationSearchState(), new ChatPermissionsState(),
                new ParticipantListState(),
                new MeetNowRepresentativesState(), new MeetNowOrganizationsState(), new MeetingState(),
                new LiveStreamState());
    }

    public AppConfigs configs() {
        return configs;
    }

    public HubSettings settings() {
        return settings;
    }

    public Attendees attendees() {
        return attendees;
    }

    public Leaderboard leaderboard() {
        return leaderboard;
    }

    public ActivityStreamState activityStream() {
        return activityStream;
    }

    public ActivityPostState activityPost() {
        return activityPost;
    }

    public SchedulesState schedules() {
        return schedules;
    }

    public TicketRegistration ticketRegistration() {
        return ticketRegistration;
    }

    /**
     * Named chatState() here and conversationState() below, unlike their fields chat and
     * conversations.
     */
    public ChatState chatState() {
        return chat;
    }

    public ConversationsState conversationState() {
        return conversations;
    }

    public ConversationSearchState conversationSearch() {
        return conversationSearch;
    }

    public ChatPermissionsState chatPermissions() {
        return chatPermissions;
    }

    public ParticipantListState participants() {
        return participants;
    }

    public MeetNowRepresentativesState meetNowRepresentatives() {
        return meetNowRepresentatives;
    }

    public MeetNowOrganizationsState meetNowOrganizations() {
        return meetNowOrganizations;
    }

    public MeetingState meetingState() {
        return meetingState;
    }

    public LiveStreamState liveStream() {
        return liveStream;
    }

    /**
     * The meet-now reducers are built once from their action types and kept, so each reduce reuses
     * the same instances.
     */
    private static final Reducer<MeetNowRepresentativesState> meetNowRepresentativesReducer = MeetNowAttendeesAction.createReducer();
    private static final Reducer<MeetNowOrganizationsState> meetNowOrganizationsReducer = MeetNowOrganizationsAction.createReducer();

    /**
     * A new slice has to be added to the constructor, initial(), the reduce calls and the identity
     * check below alike; if it is left out of the check, a change to that slice alone is lost
     * because the old state is returned.
     */
    public static final Reducer<AppStageState> reducer = (state, action) -> {
        // Every slice reducer sees every action and starts from the old state's slice; none reads
        // another slice's new value except schedules below.
        AppConfigs configs = AppConfigs.reducer.reduce(state.configs, action);
        HubSettings settings = AppSettings.reducer.reduce(state.settings, action);
        Attendees attendees = Attendees.reducer.reduce(state.attendees, action);
        Leaderboard leaderboard = Leaderboard.reducer.reduce(state.leaderboard, action);
        // The activity stream and post slices take their reducers from the Kotlin companions'
        // static fields.
        ActivityStreamState activityStream = ActivityStreamState.reducer.reduce(state.activityStream, action);
        ActivityPostState activityPost = ActivityPostState.reducer.reduce(state.activityPost, action);
        // each schedule of a new config has a config of its own, with the schedule's registration
        SchedulesState schedules = SchedulesState.reducer.reduce(state.schedules, action);
        // Compares config objects, not their contents. An APP_CONFIG_UPDATED with a new config
        // runs withRegistrations on the already reduced schedules, while a reload, a not-modified
        // or an error keeps the same object and skips it. An update that passes the same config
        // object also skips it.
        if (configs.appConfig() != state.configs.appConfig()) {
            schedules = schedules.withRegistrations(configs.appConfig());
        }
        TicketRegistration ticketRegistration = TicketRegistration.reducer.reduce(state.ticketRegistration, action);
        // The five chat slices come from ChatReducers; CONVERSATION_CLEARED changes both chat and
        // conversations in the same pass.
        ChatState chat = ChatReducers.chat.reduce(state.chat, action);
        ConversationsState conversations = ChatReducers.conversations.reduce(state.conversations, action);
        ConversationSearchState conversationSearch = ChatReducers.conversationSearch.reduce(state.conversationSearch, action);
        ChatPermissionsState chatPermissions = ChatReducers.chatPermissions.reduce(state.chatPermissions, action);
        ParticipantListState participants = ChatReducers.participants.reduce(state.participants, action);
        MeetNowRepresentativesState meetNowRepresentatives = meetNowRepresentativesReducer.reduce(state.meetNowRepresentatives, action);
        MeetNowOrganizationsState meetNowOrganizations = meetNowOrganizationsReducer.reduce(state.meetNowOrganizations, action);
        MeetingState meetingState = MeetingState.reducer.reduce(state.meetingState, action);
        // LiveStreamState's reducer is kept on LiveStreamAction, not on the state class.
        LiveStreamState liveStream = LiveStreamAction.reducer.reduce(state.liveStream, action);
        // Reference checks on all seventeen slices: when no slice handles the action, the very
        // same state object is returned. When one slice changes, such as a reload turning loading
        // on, a new AppStageState is built that shares the sixteen untouched slices.
        return configs == state.configs && settings == state.settings && attendees == state.attendees
                && leaderboard == state.leaderboard
                && activityStream == state.activityStream && activityPost == state.activityPost
                && schedules == state.schedules && ticketRegistration == state.ticketRegistration
                && chat == state.chat && conversations == state.conversations && conversationSearch == state.conversationSearch
                && chatPermissions == state.chatPermissions && participants == state.participants
                && meetNowRepresentatives == state.meetNowRepresentatives && meetNowOrganizations == state.meetNowOrganizations
                && meetingState == state.meetingState && liveStream == state.liveStream
                ? state : new AppStageState(configs, settings, attendees, leaderboard,
                        activityStream, activityPost, schedules, ticketRegistration,
                        chat, conversations, conversationSearch, chatPermissions, participants,
                        meetNowRepresentatives, meetNowOrganizations, meetingState, liveStream);
    };
}
