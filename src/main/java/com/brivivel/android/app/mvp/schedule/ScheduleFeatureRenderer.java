/*
 * Unlike the withView-based actions here, it holds one view from construction and calls
 * onScheduleUpdated on it for every schedule it receives.
 */
package com.brivivel.android.app.mvp.schedule;

import com.brivivel.android.app.model.features.guide.ScheduleFeature;

import rx.functions.Action1;

/** Hands the session's schedule to the view. */
class ScheduleFeatureRenderer implements Action1<ScheduleFeature> {
    private final RegistrationSessionPresenter.View view;

    ScheduleFeatureRenderer(RegistrationSessionPresenter.View view) {
        this.view = view;
    }

    @Override
    public void call(ScheduleFeature schedule) {
        view.onScheduleUpdated(schedule);
    }
}
