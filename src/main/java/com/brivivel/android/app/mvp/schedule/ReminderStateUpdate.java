/*
 * A subscriber action for reminder values: each value goes through
 * RegistrationSessionPresenterImpl.withView and then on to the view's onReminderUpdated.
 */
package com.brivivel.android.app.mvp.schedule;

import com.brivivel.android.app.utils.Reminder;

import rx.functions.Action1;

/** Shows the session's reminder while a view is attached. */
class ReminderStateUpdate implements Action1<Reminder> {
    private final RegistrationSessionPresenterImpl presenter;

    ReminderStateUpdate(RegistrationSessionPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Reminder reminder) {
        presenter.withView(view -> view.onReminderUpdated(reminder));
    }
}
