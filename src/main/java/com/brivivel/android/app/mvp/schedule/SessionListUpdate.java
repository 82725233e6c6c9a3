/*
 * A deferred view action that holds a day's sessions and display zone and applies both to a
 * schedule day view in one onSessionListUpdated call.
 */
package com.brivivel.android.app.mvp.schedule;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.features.items.Session;

import org.threeten.bp.ZoneId;

import java.util.List;

/** Shows the day's sessions in the display zone. */
class SessionListUpdate implements Consumer<ScheduleDayPresenter.View> {
    /**
     * The list reference is stored as given, with no copy, so the view sees any later changes made
     * to that same list.
     */
    private final List<Session> sessions;
    private final ZoneId displayTimezone;

    SessionListUpdate(List<Session> sessions, ZoneId displayTimezone) {
        this.sessions = sessions;
        this.displayTimezone = displayTimezone;
    }

    @Override
    public void accept(ScheduleDayPresenter.View view) {
        view.onSessionListUpdated(sessions, displayTimezone);
    }
}
