/*
 * Passes each registration-enabled flag to the schedule day view by way of
 * ScheduleDayPresenterImpl.withView.
 */
package com.brivivel.android.app.mvp.schedule;

import rx.functions.Action1;

/** Tells the view whether the day's schedule takes registrations. */
class RegistrationEnabledUpdate implements Action1<Boolean> {
    private final ScheduleDayPresenterImpl presenter;

    RegistrationEnabledUpdate(ScheduleDayPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Boolean enabled) {
        // The boxed Boolean is unboxed to match onRegistrationEnabled's primitive parameter, so a
        // null value throws at this line.
        presenter.withView(view -> view.onRegistrationEnabled(enabled));
    }
}
