/*
 * Unpacks a pair and passes both halves to the view it was built with.
 */
package com.brivivel.android.app.mvp.schedule;

import android.util.Pair;

import com.brivivel.android.app.model.features.items.Session;

import org.threeten.bp.ZoneId;

import java.util.List;

import rx.functions.Action1;

/** Shows the recommended sessions in their display zone. */
class RecommendedSessionsRenderer implements Action1<Pair<List<Session>, ZoneId>> {
    private final RecommendedSessionListPresenter.View view;

    RecommendedSessionsRenderer(RecommendedSessionListPresenter.View view) {
        this.view = view;
    }

    @Override
    public void call(Pair<List<Session>, ZoneId> sessions) {
        // The pair is read positionally: first is the session list and second is the display zone,
        // and each half goes through unchecked, so a null half reaches the view as null.
        view.onRecommendedSessionsUpdated(sessions.first, sessions.second);
    }
}
