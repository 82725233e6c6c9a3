package com.brivivel.android.app.mvp.schedule;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.registration.RegistrationTicket;

/** Shows that the ticket holds no session that day, and whether its sessions may still change. */
class NoTicketSessionsAction implements Consumer<ScheduleDayPresenter.View> {
    private final boolean modificationDisabled;
    private final RegistrationTicket ticket;

    NoTicketSessionsAction(boolean modificationDisabled, RegistrationTicket ticket) {
        this.modificationDisabled = modificationDisabled;
        this.ticket = ticket;
    }

    @Override
    public void accept(ScheduleDayPresenter.View view) {
        view.onNoTicketSessions(modificationDisabled, ticket);
    }
}
