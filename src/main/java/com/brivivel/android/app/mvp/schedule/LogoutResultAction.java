package com.brivivel.android.app.mvp.schedule;

import rx.functions.Action1;

/** Tells the view that the user is signed out. */
class LogoutResultAction implements Action1<Object> {
    private final ScheduleDayPresenterImpl presenter;

    LogoutResultAction(ScheduleDayPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object result) {
        presenter.withView(ScheduleDayPresenter.View::onLoggedOut);
    }
}
