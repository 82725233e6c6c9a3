/*
 * Forwards each revision string it receives to the schedule day view by way of
 * ScheduleDayPresenterImpl.withView, so it never holds the view itself.
 */
package com.brivivel.android.app.mvp.schedule;

import rx.functions.Action1;

/** Tells the view that the app's config changed. */
class AppStageConfigUpdate implements Action1<String> {
    private final ScheduleDayPresenterImpl presenter;

    AppStageConfigUpdate(ScheduleDayPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(String revision) {
        presenter.withView(view -> view.onAppStageConfigChanged(revision));
    }
}
