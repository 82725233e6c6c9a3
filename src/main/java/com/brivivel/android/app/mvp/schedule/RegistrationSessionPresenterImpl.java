/*
 * Drives the registration screen for a single session: its registration state with the chosen
 * ticket, its reminder control and periodic stats refreshes. attachView stores the session and
 * ticket ids, resolves the owning schedule id and then hands off to the base attachView. In
 * attach, schedule updates feed a BehaviorSubject that several pipelines read. One pipeline
 * renders the schedule, one pairs the registration session with a ticket, one shows reminder state
 * only for a future session in the selected ticket, and one reloads stats every ten seconds.
 * updateReminder writes reminder choices back to the reminders provider using the latest schedule.
 */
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

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class RegistrationSessionPresenterImpl extends BasePresenter<RegistrationSessionPresenter.View> implements RegistrationSessionPresenter {

    private final ScheduleProvider scheduleProvider;
    private final ScheduleConfigsProvider scheduleConfigsProvider;
    private final RemindersProvider remindersProvider;

    /**
     * Shared latest schedule, read by every pipeline and by updateReminder and onSessionReceived
     * through getValue.
     */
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
        this.scheduleObservable = BehaviorSubject.create();
    }

    @Override
    public void attachView(View view, String sessionId, String registeringTicketID) {
        this.sessionId = sessionId;
        // Utils.nullSafe supplies "" as the schedule id when the schedule lookup gives none.
        this.scheduleId = Utils.nullSafe(() -> scheduleProvider.getScheduleForSession(sessionId).id(), "");
        this.registeringTicketID = registeringTicketID;

        // The fields are set first so that the pipelines built in attach see this session and
        // ticket.
        attachView(view);
    }

    //region internal
    @Override
    public void attach(View view, CompositeSubscription subscriptions) {
        // Schedule updates go into the subject, so pipelines subscribed later still get the latest
        // schedule.
        subscriptions.add(scheduleProvider.getScheduleUpdates(scheduleId)
                .subscribe(scheduleObservable::onNext));

        subscriptions.add(scheduleObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ScheduleFeatureRenderer(view)));

        subscriptions.add(sessionObservable()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Pair<RegistrationSession, RegistrationTicket> pair) ->
                        onSessionReceived(pair.getFirst(), pair.getSecond())));

        // Reminders are shown only when registration is on, the selected ticket has this session
        // registered and the session has not started yet; until then startWith keeps the control
        // HIDDEN.
        subscriptions.add(scheduleObservable
                .filter(ScheduleExtensionsKt::isRegistrationEnabled)
                .subscribeOn(Schedulers.computation())
                .filter(schedule -> {
                    RegistrationTicket ticket = scheduleProvider.getSelectedTicket(schedule);
                    return ticket != null && ScheduleProvider.isRegisteredSession(sessionId, ticket);
                })
                .filter((ScheduleFeature feature) -> isFutureSession(feature, sessionId))
                .flatMap(schedule -> remindersProvider.getReminderUpdates(sessionId))
                .startWith(Reminder.HIDDEN)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReminderStateUpdate(this)));

        // Every emission of this source, at once and then every 10 seconds, reloads session stats,
        // on the main-thread scheduler used elsewhere here.
        subscriptions.add(Observable.interval(0L, 10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> scheduleConfigsProvider.reloadSessionsStats()));
    }

    @Override
    public void updateReminder(Reminder reminder, boolean isRegistered) {
        // Nothing is set before the first schedule arrives.
        ScheduleFeature schedule = scheduleObservable.getValue();
        if (schedule == null) return;

        // A registered session takes a reminder for the whole schedule; otherwise the reminder is
        // per session and only for a future session.
        if (isRegistered) {
            remindersProvider.setRegisteredSessionsReminder(schedule.id(), reminder);
        } else {
            Session session = findSession(schedule, sessionId);
            if (session != null && isFutureSession(session)) {
                remindersProvider.setReminder(session, reminder);
            }
        }
    }

    /**
     * switchMap drops the ticket stream of an older schedule when a new one arrives.
     */
    private Observable<Pair<RegistrationSession, RegistrationTicket>> sessionObservable() {
        return scheduleObservable
                .filter(ScheduleExtensionsKt::isRegistrationEnabled)
                .switchMap((ScheduleFeature schedule) -> ticketObservable(schedule)
                        .map(ticket -> scheduleProvider.findRegistrationSession(schedule, sessionId, ticket)));
    }

    private Observable<RegistrationTicket> ticketObservable(ScheduleFeature schedule) {
        // An explicit ticket id being registered gets live updates; otherwise the schedule's
        // selected ticket is emitted once.
        if (registeringTicketID != null) {
            return scheduleConfigsProvider.registeringTicketUpdates(registeringTicketID);
        } else {
            return Observable.just(scheduleProvider.getSelectedTicket(schedule));
        }
    }

    private void onSessionReceived(RegistrationSession session, RegistrationTicket ticket) {
        ScheduleFeature schedule = scheduleObservable.getValue();

        if (schedule == null) return;

        // Tells the view whether more than one ticket exists for this schedule.
        boolean multipleTicketsAvailable = scheduleProvider.hasMultipleTickets(schedule);

        withView(new RegistrationStateAction(session, ticket, multipleTicketsAvailable));
    }

    /**
     * Walks every day and returns the first session whose id matches, or null.
     */
    private static Session findSession(ScheduleFeature schedule, String sessionId) {
        for (Day day : schedule.days()) {
            for (Session session : day.sessions()) {
                if (session.id().equals(sessionId)) {
                    return session;
                }
            }
        }

        return null;
    }

    private static boolean isFutureSession(ScheduleFeature schedule, String sessionId) {
        Session session = findSession(schedule, sessionId);
        return session != null && isFutureSession(session);
    }

    /**
     * Compares the start time with the current time in the session's own zone; a session starting
     * exactly now is not future.
     */
    private static boolean isFutureSession(Session session) {
        return session.startTime().isAfter(
                LocalDateTime.now(session.settings().zoneId()));
    }
    //endregion
}
