package com.brivivel.android.app.mvp.schedule;

import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.registration.RegistrationTicket;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import java.util.List;

public interface ScheduleDayPresenter {
    void attachView(View view, LocalDate date, String scheduleId);

    void logout();

    interface View {
        void onSessionListUpdated(List<Session> sessions, ZoneId displayTimezone);

        void onSessionsEmpty();

        /** An empty day of a registration that the signed-in user has no ticket for. */
        void onProfileRequired(Profile profile);

        /** An empty day of the ticket's sessions, which may no longer change. */
        void onNoTicketSessions(boolean modificationDisabled, RegistrationTicket ticket);

        void onRegistrationEnabled(boolean enabled);

        void onAppStageConfigChanged(String revision);

        void onLoggedOut();
    }
}
