package com.brivivel.android.app.data.tornezo;

import com.brivivel.android.app.model.settings.HubSettings;
import com.yheriatovych.tornezo.Reducer;

/** The state of the app stage store: a slice each, each with its own reducer. */
public final class AppStageState {
    private final AppConfigs configs;
    private final HubSettings settings;
    private final Attendees attendees;
    private final Leaderboard leaderboard;
    private final ActivityStreamState activityStream;
    private final ActivityPostState activityPost;
    private final SchedulesState schedules;
    private final TicketRegistration ticketRegistration;

    public AppStageState(AppConfigs configs, HubSettings settings, Attendees attendees, Leaderboard leaderboard,
                         ActivityStreamState activityStream, ActivityPostState activityPost,
                         SchedulesState schedules, TicketRegistration ticketRegistration) {
        this.configs = configs;
        this.settings = settings;
        this.attendees = attendees;
        this.leaderboard = leaderboard;
        this.activityStream = activityStream;
        this.activityPost = activityPost;
        this.schedules = schedules;
        this.ticketRegistration = ticketRegistration;
    }

    public static AppStageState initial() {
        return new AppStageState(new AppConfigs(null, false), null, new Attendees("name", PaginatedData.empty()),
                Leaderboard.empty(),
                new ActivityStreamState(), new ActivityPostState(),
                new SchedulesState(), new TicketRegistration());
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

    public static final Reducer<AppStageState> reducer = (state, action) -> {
        AppConfigs configs = AppConfigs.reducer.reduce(state.configs, action);
        HubSettings settings = AppSettings.reducer.reduce(state.settings, action);
        Attendees attendees = Attendees.reducer.reduce(state.attendees, action);
        Leaderboard leaderboard = Leaderboard.reducer.reduce(state.leaderboard, action);
        ActivityStreamState activityStream = ActivityStreamState.reducer.reduce(state.activityStream, action);
        ActivityPostState activityPost = ActivityPostState.reducer.reduce(state.activityPost, action);
        // each schedule of a new config has a config of its own, with the schedule's registration
        SchedulesState schedules = SchedulesState.reducer.reduce(state.schedules, action);
        if (configs.appConfig() != state.configs.appConfig()) {
            schedules = schedules.withRegistrations(configs.appConfig());
        }
        TicketRegistration ticketRegistration = TicketRegistration.reducer.reduce(state.ticketRegistration, action);
        return configs == state.configs && settings == state.settings && attendees == state.attendees
                && leaderboard == state.leaderboard
                && activityStream == state.activityStream && activityPost == state.activityPost
                && schedules == state.schedules && ticketRegistration == state.ticketRegistration
                ? state : new AppStageState(configs, settings, attendees, leaderboard,
                        activityStream, activityPost, schedules, ticketRegistration);
    };
}
