/*
 * A contract for the recommended sessions list: the presenter takes clicks, shows and discards,
 * and refreshes by session id, and the view gets the sessions together with the zone to display
 * their times in.
 */
package com.brivivel.android.app.mvp.schedule;

import com.brivivel.android.app.model.features.items.Session;

import org.threeten.bp.ZoneId;

import java.util.List;

public interface RecommendedSessionListPresenter {
    void updateRecommendedSessions(String sessionId);

    void onRecommendedSessionClicked(Session session);

    void onRecommendedSessionDiscarded(String sessionId);

    void onRecommendedSessionShown(Session session);

    interface View {
        void onRecommendedSessionsUpdated(List<Session> sessions, ZoneId displayTimezone);

        void openSession(Session session);
    }
}
