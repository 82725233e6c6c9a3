package com.brivivel.android.app.mvp.schedule;

import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.registration.RegistrationTicket;
import com.brivivel.android.app.mvp.BasePresenter;
import com.brivivel.android.app.providers.datasets.RemindersProvider;
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider;
import com.brivivel.android.app.providers.datasets.ScheduleProvider;
import com.brivivel.android.app.providers.extensions.ScheduleExtensionsKt;
import com.brivivel.android.app.utils.Reminder;
import com.brivivel.android.app.utils.Utils;

import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import org.threeten.bp.LocalDateTime;

import q.v.b.a;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for the registration state and reminder controls of a single session within its
 * schedule.
 */
public class RegistrationSessionPresenterImpl extends BasePresenter implements RegistrationSessionPresenter {

    private final ScheduleProvider scheduleProvider;
    private final ScheduleConfigsProvider scheduleConfigsProvider;
    private final RemindersProvider remindersProvider;

    private final BehaviorSubject<ScheduleFeature> scheduleObservable;

    private String sessionId;
    private String scheduleId;
    private String registeringTicketID;

    public RegistrationSessionPresenterImpl(ScheduleProvider scheduleProvider,
                                            ScheduleConfigsProvider scheduleConfigsProvider,
                                            RemindersProvider remindersProvider) {
        this.scheduleProvider = scheduleProvider;
        this.scheduleConfigsProvider = scheduleConfigsProvider;
        this.remindersProvider = remindersProvider;
        this.scheduleObservable = BehaviorSubject.s0();
    }

    @Override
    public void attachView(View view, String sessionId, String registeringTicketID) {
        // attach reads sessionId, scheduleId and registeringTicketID, so all three are assigned
        // before attachView(view).
        this.sessionId = sessionId;
        this.scheduleId = Utils.nullSafe(() -> scheduleProvider.getScheduleForSession(sessionId).id(), "");
        this.registeringTicketID = registeringTicketID;

        attachView(view);
    }

    //region internal
    @Override
    public void attach(Object view, CompositeSubscription subscriptions) {
        final View view_ = (View) view;

        subscriptions.a(scheduleProvider.getScheduleUpdates(scheduleId)
                .e0(scheduleObservable::onNext));

        subscriptions.a(scheduleObservable
                .N(a.a())
                .e0(new ScheduleFeatureRenderer(view_)));

        subscriptions.a(sessionObservable()
                .g0(q.c0.a.a())
                .N(a.a())
                .e0((Pair<RegistrationSession, RegistrationTicket> pair) ->
                        onSessionReceived(pair.c(), pair.d())));

        // Reminder controls are offered only when the schedule has registration enabled, the
        // selected ticket includes this session, and the session has not started yet.
        subscriptions.a(scheduleObservable
                .x(ScheduleExtensionsKt::isRegistrationEnabled)
                .g0(q.c0.a.a())
                .x(schedule -> {
                    RegistrationTicket ticket = scheduleProvider.getSelectedTicket(schedule);
                    return ticket != null && ScheduleProvider.isRegisteredSession(sessionId, ticket);
                })
                .x((ScheduleFeature feature) -> isFutureSession(feature, sessionId))
                .A(schedule -> remindersProvider.getReminderUpdates(sessionId))
                .b0(Reminder.HIDDEN)
                .N(a.a())
                .e0(new ReminderStateUpdate(this)));

        // Every emission of this 10-second source reloads session stats, on the main-thread
        // scheduler used elsewhere here.
        subscriptions.a(Observable.F(10L, TimeUnit.SECONDS)
                .N(a.a())
                .e0(aLong -> scheduleConfigsProvider.reloadSessionsStats()));
    }

    @Override
    public void updateReminder(Reminder reminder, boolean isRegistered) {
        ScheduleFeature rscheduleFeature = scheduleObservable.v0();
        // Until a schedule has been received, reminder changes are dropped.
        if (rscheduleFeature == null) return;

        // Registered sessions share one reminder stored per schedule id. Other sessions get their
        // own reminder, and only while they are still in the future.
        if (isRegistered) {
            remindersProvider.setRegisteredSessionsReminder(rscheduleFeature.id(), reminder);
        } else {
            Session session = findSession(rscheduleFeature, sessionId);
            if (session != null && isFutureSession(session)) {
                remindersProvider.setReminder(session, reminder);
            }
        }
    }

    private Observable<Pair<RegistrationSession, RegistrationTicket>> sessionObservable() {
        return scheduleObservable
                .x(ScheduleExtensionsKt::isRegistrationEnabled)
                .h0((ScheduleFeature schedule) -> ticketObservable(schedule)
                        .J(ticket -> scheduleProvider.findRegistrationSession(schedule, sessionId, ticket)));
    }

    private Observable<RegistrationTicket> ticketObservable(ScheduleFeature schedule) {
        // A ticket being registered for takes precedence and its updates are followed. Otherwise
        // the ticket selected in the schedule at this moment is used.
        if (registeringTicketID != null) {
            return scheduleConfigsProvider.registeringTicketUpdates(registeringTicketID);
        } else {
            return new q.y.e.m_2<>(scheduleProvider.getSelectedTicket(schedule));
        }
    }

    private void onSessionReceived(RegistrationSession session, RegistrationTicket ticket) {
        ScheduleFeature schedule = scheduleObservable.v0();

        // The registration state is pushed only while a schedule is held, since the
        // multiple-tickets flag is read from it.
        if (schedule == null) return;

        boolean multipleTicketsAvailable = scheduleProvider.hasMultipleTickets(schedule);

        withView(new RegistrationStateAction(session, ticket, multipleTicketsAvailable));
    }

    /**
     * Linear search over every day of the schedule; returns null when the id is not found.
     */
    private static Session findSession(ScheduleFeature rscheduleFeature, String sessionId) {
        for (Day day : rscheduleFeature.days()) {
            for (Session session : day.sessions()) {
                if (session.id().equals(sessionId)) {
                    return session;
                }
            }
        }

        return null;
    }

    private static boolean isFutureSession(ScheduleFeature rscheduleFeature, String sessionId) {
        Session session = findSession(rscheduleFeature, sessionId);
        return session != null && isFutureSession(session);
    }

    /**
     * "Future" is judged in the zone from the session's own settings, not the device zone.
     */
    private static boolean isFutureSession(Session session) {
        return session.startTime().K(
                LocalDateTime.P(session.settings().zoneId()));
    }
    //endregion
}
