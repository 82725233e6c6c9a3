/*
 * A contract for a session's registration screen: the view gets the schedule, the session's state
 * on a ticket, and reminder values.
 */
package com.brivivel.android.app.mvp.schedule;

import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.registration.RegistrationTicket;
import com.brivivel.android.app.utils.Reminder;

public interface RegistrationSessionPresenter {
    /**
     * A view is attached for one session id and one registering ticket id.
     */
    void attachView(View view, String sessionId, String registeringTicketID);

    /**
     * Takes a reminder together with the session's current registered flag.
     */
    void updateReminder(Reminder reminder, boolean isRegistered);

    interface View {
        void onScheduleUpdated(ScheduleFeature schedule);

        void onRegistrationStateUpdated(RegistrationSession session, RegistrationTicket ticket, boolean multipleTicketsAvailable);

        void onReminderUpdated(Reminder reminder);
    }
}
