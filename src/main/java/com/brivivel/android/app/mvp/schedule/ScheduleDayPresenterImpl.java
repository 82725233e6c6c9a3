/*
 * Shows the sessions of one day of one schedule and reacts when that day is empty. attachView
 * stores the date and schedule id before the base attachView, and attach then calls
 * subscribeToUpdates. Schedule updates flow into a BehaviorSubject. From it the presenter derives
 * the registration-enabled flag and the day's session list, which is combined with the time zone
 * type. App config changes are passed on separately. For an empty day, onSessionListUpdated picks
 * between an empty placeholder, a profile-required prompt and a no-ticket message. logout runs
 * through a SerialSubscription created in subscribeToUpdates, so it needs attach to have run
 * first.
 */
package com.brivivel.android.app.mvp.schedule;

import androidx.core.util.Pair;

import com.brivivel.android.app.data.tornezo.ScheduleTimeZoneType;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.registration.Registration;
import com.brivivel.android.app.model.registration.RegistrationTicket;
import com.brivivel.android.app.mvp.BasePresenter;
import com.brivivel.android.app.providers.datasets.AppConfigsProvider;
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider;
import com.brivivel.android.app.providers.datasets.ScheduleProvider;
import com.brivivel.android.app.providers.datasets.UserProfileProvider;
import com.brivivel.android.app.providers.extensions.ScheduleExtensionsKt;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.brivivel.android.app.utils.rx.RxUtils;

import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.SerialSubscription;

public class ScheduleDayPresenterImpl extends BasePresenter<ScheduleDayPresenter.View> implements ScheduleDayPresenter {

    private final AppConfigsProvider appConfigsProvider;
    private final ScheduleProvider scheduleProvider;
    private final UserProfileProvider userProfileProvider;
    private final ScheduleConfigsProvider scheduleConfigsProvider;
    private final RpcApi rpcApi;

    /**
     * Latest schedule, read by the pipelines and through getValue in onSessionListUpdated.
     */
    private final BehaviorSubject<ScheduleFeature> scheduleObservable;

    private SerialSubscription logoutSubscription;

    // presenter configuration
    private LocalDate date;
    /**
     * Never null after attachView; a null id becomes "".
     */
    private String scheduleId;

    public ScheduleDayPresenterImpl(AppConfigsProvider appConfigsProvider,
                                    ScheduleProvider scheduleProvider,
                                    UserProfileProvider userProfileProvider,
                                    ScheduleConfigsProvider scheduleConfigsProvider,
                                    RpcApi rpcApi) {
        this.appConfigsProvider = appConfigsProvider;
        this.scheduleProvider = scheduleProvider;
        this.userProfileProvider = userProfileProvider;
        this.scheduleConfigsProvider = scheduleConfigsProvider;
        this.rpcApi = rpcApi;
        this.scheduleObservable = BehaviorSubject.create();
    }

    @Override
    public void attach(View view, CompositeSubscription subscriptions) {
        subscribeToUpdates(subscriptions);
    }

    @Override
    public void attachView(View view, LocalDate date, String scheduleId) {
        this.date = date;
        this.scheduleId = scheduleId == null ? "" : scheduleId;

        super.attachView(view);
    }

    public void subscribeToUpdates(CompositeSubscription subscriptions) {
        // logout subscription
        this.logoutSubscription = new SerialSubscription();
        // Added to the view's subscriptions so a pending logout call ends with them.
        subscriptions.add(logoutSubscription);

        // schedule updates subscription
        subscriptions.add(scheduleProvider.getScheduleUpdates(scheduleId)
                .subscribeOn(Schedulers.computation())
                .compose(RxUtils.continueOnError())
                .subscribe(scheduleObservable::onNext));

        // registration info subscription
        subscriptions.add(scheduleObservable
                .map(ScheduleExtensionsKt::isRegistrationEnabled)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RegistrationEnabledUpdate(this)));

        // session list + timezone subscription
        subscriptions.add(Observable.combineLatest(
                sessionsObservable(),
                scheduleConfigsProvider.scheduleTimeZoneTypeUpdates(scheduleId),
                Pair::create
        ).subscribeOn(Schedulers.computation())
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> onSessionListUpdated(pair.first, pair.second)));

        // app configs subscription
        subscriptions.add(appConfigsProvider.appStageConfigUpdates()
                .map(AppStageConfigMapper.INSTANCE)
                .distinctUntilChanged()
                .subscribe(new AppStageConfigUpdate(this)));
    }

    @Override
    public void logout() {
        // A second logout replaces and unsubscribes the first call.
        logoutSubscription.set(rpcApi.logout()
                .subscribe(new LogoutResultAction(this), LogoutErrorHandler.INSTANCE));
    }

    //region internal
    private Observable<List<Session>> sessionsObservable() {
        return scheduleObservable
                .map((ScheduleFeature schedule) -> {
                    // The selected ticket is looked up again for each schedule emission, so a
                    // ticket change alters which sessions the day shows.
                    RegistrationTicket selectedTicket = scheduleProvider.getSelectedTicket(schedule);
                    return scheduleProvider.getDaySessions(schedule, this.date, selectedTicket);
                });
    }

    private void onSessionListUpdated(List<Session> sessions, ScheduleTimeZoneType timeZoneType) {
        // The device's zone applies unless the time zone type is SCHEDULE, in which
        // case the schedule's own zone is used.
        ZoneId displayTimezone = ZoneId.systemDefault();

        // Calling equals on the constant also handles a null time zone type without an exception.
        if (ScheduleTimeZoneType.SCHEDULE.equals(timeZoneType)) {
            displayTimezone = ScheduleExtensionsKt.getTimezone(scheduleObservable.getValue());
        }

        // Update list
        withView(new SessionListUpdate(sessions, displayTimezone));

        if (sessions.isEmpty()) {
            ScheduleFeature scheduleFeature = scheduleObservable.getValue();
            Profile userProfile = userProfileProvider.profile();
            // The empty-day branch reads the latest schedule and assumes it is present, which
            // holds because the list was derived from it.
            Registration registration = scheduleProvider.findRegistration(scheduleFeature.id());

            // The placeholder is used when the schedule has no registration, the user has no
            // registration for it or no profile is loaded.
            if (!scheduleFeature.forRegistration()
                    || registration == null
                    || userProfile == null) {
                // show the empty sessions placeholder
                withView(View::onSessionsEmpty);
            } else {
                RegistrationTicket selectedTicket = scheduleProvider.getSelectedTicket(scheduleFeature);

                // With a registration but no selected ticket, the view asks for the profile.
                if (selectedTicket == null) {
                    withView(new ProfileRequiredAction(userProfile));
                } else {
                    ZoneId timezone = ScheduleExtensionsKt.getTimezone(scheduleFeature);
                    // Whether the ticket's sessions may still be changed is judged in the
                    // schedule's own zone.
                    boolean isModificationDisabled = ScheduleExtensionsKt.isModificationDisabled(registration,
                            selectedTicket, timezone);
                    withView(new NoTicketSessionsAction(isModificationDisabled, selectedTicket));
                }
            }
        }
    }
    //endregion
}
