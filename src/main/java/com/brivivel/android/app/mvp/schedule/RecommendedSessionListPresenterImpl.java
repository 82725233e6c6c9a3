/*
 * Builds the list of recommended sessions shown next to one schedule session and reports view and
 * click analytics for it. updateRecommendedSessions fetches the recommendations response once
 * through rpcApi and pushes it into a BehaviorSubject, or re-emits the cached response. The
 * pipeline built in attach turns each response into Session objects taken from the app stage
 * config's schedule features, drops discarded or bookmarked ones, pairs them with a display zone
 * and renders them on the main thread. attach must run before the first fetch, because it creates
 * the SerialSubscription that the fetch is stored in.
 */
package com.brivivel.android.app.mvp.schedule;

import android.util.Pair;

import com.brivivel.android.app.analytics.keen.KeenHelper;
import com.brivivel.android.app.model.briefcase.bookmarks.ScheduleBriefcase;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.recommendations.SessionRecommendation;
import com.brivivel.android.app.model.recommendations.SessionRecommendationsResponse;
import com.brivivel.android.app.model.settings.HubSettings;
import com.brivivel.android.app.mvp.BasePresenter;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.datasets.AppConfigsProvider;
import com.brivivel.android.app.providers.datasets.AppSettingsProvider;
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider;
import com.brivivel.android.app.providers.datasets.UserProfileProvider;
import com.brivivel.android.app.providers.retroapi.RpcApi;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.threeten.bp.ZoneId;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.SerialSubscription;

public class RecommendedSessionListPresenterImpl extends BasePresenter<RecommendedSessionListPresenter.View> implements RecommendedSessionListPresenter {

    private final KeenHelper keenHelper;
    private final AppConfigsProvider appConfigsProvider;
    private final AppSettingsProvider appSettingsProvider;
    private final UserProfileProvider userProfileProvider;
    private final ScheduleConfigsProvider scheduleConfigsProvider;
    private final RpcApi rpcApi;

    // sessions
    private final BehaviorSubject<SessionRecommendationsResponse> recommendationsObservable;
    // analytics
    private final Set<String> alreadyViewedSessions;
    /**
     * Filled by onRecommendedSessionDiscarded and checked by isRecommendedSession, so a discard
     * only takes effect on the next emission of the response.
     */
    private final Set<String> discardedSessions;
    /**
     * A snapshot of bookmarked session ids taken once in the constructor; nothing shown here
     * updates it later.
     */
    private final Set<String> bookmarkedSessions;

    // field used for analytics
    private String sessionId;

    /**
     * Holds the in-flight fetch; setting a new one unsubscribes the previous one.
     */
    private SerialSubscription loadRecommendationsSubscription;

    public RecommendedSessionListPresenterImpl(RpcApi rpcApi,
                                               KeenHelper keenHelper,
                                               AppConfigsProvider appConfigsProvider,
                                               AppSettingsProvider appSettingsProvider,
                                               UserProfileProvider userProfileProvider,
                                               ScheduleConfigsProvider scheduleConfigsProvider,
                                               BriefcaseHelper briefcaseHelper) {
        this.rpcApi = rpcApi;
        this.keenHelper = keenHelper;
        this.appConfigsProvider = appConfigsProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.userProfileProvider = userProfileProvider;
        this.scheduleConfigsProvider = scheduleConfigsProvider;

        this.recommendationsObservable = BehaviorSubject.create();
        this.alreadyViewedSessions = new HashSet<>();
        this.discardedSessions = new HashSet<>();
        // Blocks the constructing thread until the briefcases have been read.
        this.bookmarkedSessions = new HashSet<>(getBookmarkedSessions(briefcaseHelper));
    }

    @Override
    public void attach(View view, CompositeSubscription subscriptions) {
        // A fresh SerialSubscription for each attach, added to the view's subscriptions so the
        // fetch ends with them.
        subscriptions.add(loadRecommendationsSubscription = new SerialSubscription());

        // switchMap drops the filtering of an older response as soon as a newer one arrives.
        subscriptions.add(recommendationsObservable
                .subscribeOn(Schedulers.computation())
                .switchMap(this::loadRecommendedSessions)
                .map((List<Session> sessions) -> {
                    // With no sessions there is nothing to take a schedule zone from, so the
                    // device zone is used.
                    if (sessions.isEmpty()) {
                        return Pair.create(sessions, ZoneId.systemDefault());
                    } else {
                        // The first session's display zone applies to the whole list.
                        return Pair.create(sessions,
                                scheduleConfigsProvider.scheduleTimeZoneSettings().displayTimeZoneFor(sessions.get(0)));
                    }
                }).distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecommendedSessionsRenderer(view)));
    }

    @Override
    public void updateRecommendedSessions(String sessionId) {
        // When the user profile or the hub settings turn recommendations off, nothing is stored or
        // fetched.
        if (!isRecommendationsEnabled())
            return;

        this.sessionId = sessionId;

        // Re-emitting the cached response sends it through the filter again, so sessions discarded
        // since then drop out without a new network call.
        if (isRecommendationsLoaded()) {
            recommendationsObservable.onNext(recommendationsObservable.getValue());
        } else {
            Single<SessionRecommendationsResponse> recommendations = rpcApi.sessionRecommendations(sessionId);
            // Fetch errors are mapped to a response by RecommendationsResponseMapper, so the
            // subject keeps getting a value; any error left after that mapping is rethrown by
            // Actions.errorNotImplemented.
            loadRecommendationsSubscription.set(recommendations.onErrorReturn(RecommendationsResponseMapper.INSTANCE)
                    .subscribe(recommendationsObservable::onNext, Actions.errorNotImplemented()));
        }
    }

    @Override
    public void onRecommendedSessionClicked(Session session) {
        // track analytics

        keenHelper.reportRecommendationsClick(
                "schedule-session",
                sessionId,
                "schedule-session",
                session.id(),
                session.settings().featureId()
        );

        // Also reports the open of the clicked session's details, with the current session as the
        // referrer.
        keenHelper.reportObjectDetails(
                session.getFeatureId(),
                session.type(),
                session.id(),
                sessionId,
                "schedule-session"
        );

        // show new (clicked) session
        withView(new RecommendedSessionClicked(session));
    }

    @Override
    public void onRecommendedSessionDiscarded(String sessionId) {
        // Only records the id; the list is not re-filtered until the response is emitted again.
        discardedSessions.add(sessionId);
    }

    @Override
    public void onRecommendedSessionShown(Session session) {
        // Set.add returns false for an id already present, so each session's view is reported at
        // most once per presenter.
        if (alreadyViewedSessions.add(session.id())) {
            keenHelper.reportRecommendationsView(
                    "schedule-session",
                    sessionId,
                    "schedule-session",
                    session.id(),
                    session.getFeatureId()
            );
        }
    }

    //region internal
    public Observable<List<Session>> loadRecommendedSessions(SessionRecommendationsResponse recommendations) {
        // An empty item list short-circuits to an empty list without reading the app config.
        if (recommendations.items.isEmpty()) {
            return Observable.just(Collections.emptyList());
        } else {
            // Sessions keep schedule order, not recommendation order, and are cut at visibleCount;
            // for example, five matches with visibleCount 3 keep the first three in schedule
            // order.
            return getAvailableSessions()
                    .filter(session -> isRecommendedSession(session, recommendations.items))
                    .take(recommendations.visibleCount)
                    .toList();
        }
    }

    private Observable<Session> getAvailableSessions() {
        AppStageConfig appStageConfig = appConfigsProvider.getAppStageConfig();

        // A missing config or config data gives no sessions, so toList emits an empty list.
        return appStageConfig == null || appStageConfig.data() == null
                ? Observable.<Session>empty()
                : Observable.from(appStageConfig.data().getFeaturesByClass(ScheduleFeature.class))
                .flatMap(FeatureSessions.INSTANCE);
    }

    /**
     * Linear scan over the recommendations for each session.
     */
    private boolean isRecommendedSession(Session session, List<SessionRecommendation> recommendations) {
        for(SessionRecommendation recommendation: recommendations) {
            if (session.id().equals(recommendation.sessionId())) {
                // A recommended session is still rejected if it has been discarded or is already
                // bookmarked.
                return !discardedSessions.contains(session.id()) && !bookmarkedSessions.contains(session.id());
            }
        }

        return false;
    }

    private boolean isRecommendationsEnabled() {
        Profile userProfile = userProfileProvider.profile();
        HubSettings hubSettings = appSettingsProvider.getHubSettings();

        // parseBoolean is true only for "true", ignoring case, so a missing or other value leaves
        // recommendations on; both the profile and the hub settings must be present.
        return userProfile != null
                && !Boolean.parseBoolean(userProfile.settings().get("disable_schedule_session_recommendations"))
                && hubSettings != null
                && hubSettings.showSessionRecommendations;
    }

    private boolean isRecommendationsLoaded() {
        return recommendationsObservable.getValue() != null;
    }

    /**
     * Blocks until the bookmarked sessions are available.
     *
     * @return list of bookmarked session ids
     */
    private List<String> getBookmarkedSessions(BriefcaseHelper briefcaseHelper) {
        // Keeps only the target ids of ScheduleBriefcase entries that pass
        // ScheduleBriefcaseFilter.
        return Observable.from(briefcaseHelper.getBriefcases())
                .ofType(ScheduleBriefcase.class)
                .filter(ScheduleBriefcaseFilter.INSTANCE)
                .map(ScheduleBriefcase::getTargetId)
                .toList()
                .toBlocking().firstOrDefault(Collections.emptyList());
    }
    //endregion
}
