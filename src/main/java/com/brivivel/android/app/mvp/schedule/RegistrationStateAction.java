/*
 * Captures a registration session, a ticket and a multiple-tickets flag, then replays them as a
 * single onRegistrationStateUpdated call on whatever view it is given, so a state computed once
 * can be applied to a view later.
 */
package com.brivivel.android.app.mvp.schedule;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.registration.RegistrationTicket;

/** Shows the session's registration state on the ticket. */
class RegistrationStateAction implements Consumer<RegistrationSessionPresenter.View> {
    private final RegistrationSession session;
    private final RegistrationTicket ticket;
    /**
     * The flag is passed through unchanged; this class attaches no meaning to it.
     */
    private final boolean multipleTicketsAvailable;

    RegistrationStateAction(RegistrationSession session, RegistrationTicket ticket, boolean multipleTicketsAvailable) {
        this.session = session;
        this.ticket = ticket;
        this.multipleTicketsAvailable = multipleTicketsAvailable;
    }

    @Override
    public void accept(RegistrationSessionPresenter.View view) {
        view.onRegistrationStateUpdated(session, ticket, multipleTicketsAvailable);
    }
}
