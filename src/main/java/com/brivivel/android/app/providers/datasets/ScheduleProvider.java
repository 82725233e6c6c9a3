/*
 * Answers schedule questions by combining the app config's ScheduleFeatures, found through
 * AppConfigsProvider or the store, with per-schedule state from ScheduleConfigsProvider and the
 * store. Session lookups scan every schedule's sessions, so a session id resolves to the first
 * schedule that holds it. The selected ticket drives filtering and status. getAllSessions and
 * getDaySessions narrow sessions in personal mode, and getOverlappingSessions finds clashes among
 * the ticket's registered sessions. findRegistrationSession combines seats, the ticket's session
 * lists and overlaps into one RegistrationStatus.
 */
package com.brivivel.android.app.providers.datasets;

import com.brivivel.android.app.data.tornezo.AppStageState;
import com.brivivel.android.app.data.tornezo.ScheduleConfig;
import com.brivivel.android.app.data.tornezo.ScheduleMode;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.ScheduleFeatureExtensionsKt;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.SessionExtensionsKt;
import com.brivivel.android.app.model.registration.Registration;
import com.brivivel.android.app.model.registration.RegistrationTicket;
import com.brivivel.android.app.mvp.schedule.RegistrationSession;
import com.brivivel.android.app.mvp.schedule.RegistrationStatus;
import com.brivivel.android.app.mvp.schedule.SessionTicket;
import com.brivivel.android.app.mvp.schedule.SitsInfo;
import com.brivivel.android.app.providers.extensions.ScheduleExtensionsKt;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.yheriatovych.tornezo.Store;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kotlin.Pair;
import rx.Observable;

/** The schedules of the app's config, their sessions as the user's ticket sees them, and the tickets. */
public class ScheduleProvider {
    private final Store<AppStageState> store;
    private final AppConfigsProvider appConfigsProvider;
    private final ScheduleConfigsProvider scheduleConfigsProvider;

    public ScheduleProvider(Store<AppStageState> store, AppConfigsProvider appConfigsProvider,
                            ScheduleConfigsProvider scheduleConfigsProvider) {
        this.store = store;
        this.appConfigsProvider = appConfigsProvider;
        this.scheduleConfigsProvider = scheduleConfigsProvider;
    }

    /**
     * Gives null when the config, its data or the feature is missing, or when the id names a
     * feature that is not a ScheduleFeature.
     */
    private static ScheduleFeature findSchedule(AppStageConfig config, String scheduleId) {
        Feature feature = config == null || config.data() == null ? null : config.data().getFeatureById(scheduleId);
        return feature instanceof ScheduleFeature ? (ScheduleFeature) feature : null;
    }

    /** The schedule with that id as the config and the schedules' state change; null while the config has none. */
    public Observable<ScheduleFeature> getScheduleUpdates(String scheduleId) {
        // Emits only once a config exists. The list key re-emits whenever either the config or the
        // schedules state changes by equals, even if this schedule is unchanged.
        return RxUtils.asObservable(store).filter(state -> state.configs().appConfig() != null)
                .distinctUntilChanged(state -> Arrays.asList(state.configs().appConfig(), state.schedules()))
                .map(state -> findSchedule(state.configs().appConfig(), scheduleId));
    }

    public ScheduleFeature getScheduleForSession(String sessionId) {
        AppStageConfig config = appConfigsProvider.getAppStageConfig();
        // No config or no data means no schedule, the same result as an id found nowhere.
        if (config == null || config.data() == null) return null;
        // Schedules are tried in the order getFeaturesByClass gives them, and the first one
        // holding the id wins.
        for (ScheduleFeature schedule : config.data().getFeaturesByClass(ScheduleFeature.class)) {
            if (findSession(schedule, sessionId) != null) return schedule;
        }
        return null;
    }

    private static Session findSession(ScheduleFeature schedule, String sessionId) {
        for (Session session : ScheduleFeatureExtensionsKt.allSessions(schedule)) {
            if (session.id().equals(sessionId)) return session;
        }
        return null;
    }

    public Registration findRegistration(String scheduleId) {
        ScheduleConfig config = scheduleConfigsProvider.getConfig(scheduleId);
        return config == null ? null : config.getRegistration();
    }

    /** The user's ticket for the schedule: the one chosen, else the first of the registration's. */
    public RegistrationTicket getSelectedTicket(String scheduleId) {
        Registration registration = findRegistration(scheduleId);
        // A registration with no tickets gives null, the same as no registration at all.
        if (registration == null || registration.getTickets().isEmpty()) return null;
        for (RegistrationTicket ticket : registration.getTickets()) {
            // The selected id is compared on each pass; when it is null or matches no ticket, the
            // loop falls through to the first ticket. With tickets [A, B], selecting B gives B,
            // and selecting nothing gives A.
            if (ticket.getId().equals(scheduleConfigsProvider.getConfig(scheduleId).getSelectedTicketId())) return ticket;
        }
        return registration.getTickets().get(0);
    }

    public RegistrationTicket getSelectedTicket(ScheduleFeature schedule) {
        return getSelectedTicket(schedule.id());
    }

    public ScheduleFeature findSchedule(String scheduleId) {
        return findSchedule(appConfigsProvider.getAppStageConfig(), scheduleId);
    }

    /** The schedules whose sessions are registered for with tickets, as the config and the schedules' state change. */
    public Observable<List<ScheduleFeature>> getRegistrationSchedulesUpdates() {
        // Unlike getScheduleUpdates, this filter also requires config data, since the map reads
        // getFeaturesByClass from it.
        return RxUtils.asObservable(store).filter(state -> state.configs().appConfig() != null && state.configs().appConfig().data() != null)
                .distinctUntilChanged(state -> Arrays.asList(state.configs().appConfig(), state.schedules()))
                .map(state -> {
                    List<ScheduleFeature> schedules = new ArrayList<>();
                    for (ScheduleFeature schedule : state.configs().appConfig().data().getFeaturesByClass(ScheduleFeature.class)) {
                        if (ScheduleExtensionsKt.isRegistrationEnabled(schedule)) schedules.add(schedule);
                    }
                    return schedules;
                });
    }

    /** The user's tickets with that id, one from each registration that has it. */
    public List<RegistrationTicket> getTickets(String ticketId) {
        List<RegistrationTicket> tickets = new ArrayList<>();
        // Reads the current store state, not AppConfigsProvider. A ticket id present in two
        // registrations yields two entries.
        for (ScheduleConfig config : store.getState().schedules().getConfigs().values()) {
            if (config.getRegistration() == null) continue;
            for (RegistrationTicket ticket : config.getRegistration().getTickets()) {
                if (ticket.getId().equals(ticketId)) tickets.add(ticket);
            }
        }
        return tickets;
    }

    public Observable<List<RegistrationTicket>> getTicketsUpdates(String ticketId) {
        // Recomputed on every store emission with no distinct filter, so equal lists can repeat.
        return RxUtils.asObservable(store).map(state -> getTickets(ticketId));
    }

    public boolean hasMultipleTickets(ScheduleFeature schedule) {
        Registration registration = findRegistration(schedule.id());
        return registration != null && registration.getTickets().size() > 1;
    }

    public static boolean isRegisteredSession(String sessionId, RegistrationTicket ticket) {
        return ticket.getIncludedSessions().contains(sessionId) || ticket.getOptionalSessions().contains(sessionId);
    }

    /** The schedule's sessions; with the ticket's own sessions chosen, only those the ticket holds. */
    public Iterable<Session> getAllSessions(ScheduleFeature schedule, RegistrationTicket ticket) {
        ScheduleConfig config = scheduleConfigsProvider.getConfig(schedule.id());
        // Filtering needs all three of a ticket, a config and SHOW_PERSONAL mode; otherwise every
        // session of the schedule is kept, ticket or not.
        boolean personal = ticket != null && config != null && config.getScheduleMode() == ScheduleMode.SHOW_PERSONAL;
        List<Session> sessions = new ArrayList<>();
        for (Session session : ScheduleFeatureExtensionsKt.allSessions(schedule)) {
            if (!personal || isRegisteredSession(session.id(), ticket)) sessions.add(session);
        }
        return sessions;
    }

    /** The sessions that start on the date in the zone that the schedule is shown in, by start time. */
    public List<Session> getDaySessions(ScheduleFeature schedule, LocalDate date, RegistrationTicket ticket) {
        // The zone follows the time-zone type from ScheduleConfigsProvider. Switching between the
        // schedule's zone and the device's zone can therefore move a session to another day.
        ZoneId zone = ScheduleExtensionsKt.displayTimeZone(schedule, scheduleConfigsProvider.scheduleTimeZoneType(schedule.id()));
        List<Session> sessions = new ArrayList<>();
        for (Session session : getAllSessions(schedule, ticket)) {
            if (SessionExtensionsKt.startTimeRelativeTo(session, zone).toLocalDate().equals(date)) sessions.add(session);
        }
        // Sorting happens after filtering, so the day's sessions come out by start time whatever
        // their order in the schedule.
        sessions.sort(Comparator.comparing(Session::startTime));
        return sessions;
    }

    /** The ticket's sessions that run at the same time as the session. */
    public List<Session> getOverlappingSessions(Session session, RegistrationTicket ticket) {
        List<Session> overlapping = new ArrayList<>();
        ScheduleFeature schedule = getScheduleForSession(session.id());
        // A session that no schedule holds has no overlaps.
        if (schedule == null) return overlapping;
        for (Session other : ScheduleFeatureExtensionsKt.allSessions(schedule)) {
            // The session itself and sessions the ticket hasn't registered are skipped. The two
            // start-before-end tests treat times as half-open, so touching sessions don't clash:
            // 10:00–11:00 and 11:00–12:00 give no overlap, while 10:30–11:30 overlaps both.
            if (!other.id().equals(session.id()) && isRegisteredSession(other.id(), ticket)
                    && other.startTime().isBefore(session.endTime()) && session.startTime().isBefore(other.endTime())) {
                overlapping.add(other);
            }
        }
        return overlapping;
    }

    /** The session as the ticket sees it: its registration status and, for a session with a capacity, its seats. */
    public Pair<RegistrationSession, RegistrationTicket> findRegistrationSession(ScheduleFeature schedule, String sessionId,
                                                                                  RegistrationTicket ticket) {
        Session session = findSession(schedule, sessionId);
        // A session with no stats entry counts as zero seats used.
        Integer used = store.getState().schedules().getSessionsStats().get(sessionId);
        // Remaining seats are clamped at zero: a capacity of 50 with 53 used gives 0 of 50, not
        // -3. A session without a capacity has no SitsInfo and can never read as full.
        SitsInfo sits = session.capacity() == null ? null
                : new SitsInfo(Math.max(0, session.capacity() - (used == null ? 0 : used)), session.capacity());
        RegistrationStatus status;
        // The checks run in this order. A registered session therefore shows as registered even
        // when full, and a session outside the allowed list shows NOT_ALLOWED before its capacity
        // is looked at.
        if (ticket == null) {
            status = RegistrationStatus.NOT_ALLOWED;
        } else if (ticket.getIncludedSessions().contains(sessionId)) {
            status = RegistrationStatus.REGISTERED_INCLUDED;
        } else if (ticket.getOptionalSessions().contains(sessionId)) {
            status = RegistrationStatus.REGISTERED_OPTIONAL;
        } else if (!ticket.getAllowedSessions().contains(sessionId)) {
            status = RegistrationStatus.NOT_ALLOWED;
        } else if (sits != null && sits.getRemaining() == 0) {
            status = RegistrationStatus.FULL;
        } else {
            // Only an allowed, unregistered session with seats left reaches the overlap check,
            // which scans the ticket's registered sessions.
            status = getOverlappingSessions(session, ticket).isEmpty() ? RegistrationStatus.AVAILABLE
                    : RegistrationStatus.AVAILABLE_OVERLAPPED;
        }
        // The ticket is handed back unchanged, null included.
        return new Pair<>(new RegistrationSession(session, status, sits), ticket);
    }

    /** The user's tickets that hold the session, each with the session as that ticket sees it. */
    public Observable<List<SessionTicket>> getSessionTicketUpdates(ScheduleFeature schedule, String sessionId) {
        // The list is built once, at call time, and wrapped in Observable.just, so it emits a
        // single snapshot and ignores later state changes.
        List<SessionTicket> tickets = new ArrayList<>();
        Registration registration = findRegistration(schedule.id());
        // No registration gives an empty list, and tickets that haven't registered the session are
        // left out.
        for (RegistrationTicket ticket : registration == null ? new ArrayList<RegistrationTicket>() : registration.getTickets()) {
            if (isRegisteredSession(sessionId, ticket)) {
                tickets.add(new SessionTicket(ticket, findRegistrationSession(schedule, sessionId, ticket).getFirst()));
            }
        }
        return Observable.just(tickets);
    }
}
