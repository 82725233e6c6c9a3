/*
 * A deferred view action: it captures the clicked session when it is built, and when it is handed
 * a recommended sessions view it asks that view to open the session.
 */
package com.brivivel.android.app.mvp.schedule;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.features.items.Session;

/** Opens the recommended session that was clicked. */
class RecommendedSessionClicked implements Consumer<RecommendedSessionListPresenter.View> {
    private final Session session;

    RecommendedSessionClicked(Session session) {
        this.session = session;
    }

    @Override
    public void accept(RecommendedSessionListPresenter.View view) {
        view.openSession(session);
    }
}
