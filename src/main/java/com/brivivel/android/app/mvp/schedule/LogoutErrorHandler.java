package com.brivivel.android.app.mvp.schedule;

import rx.functions.Action1;
import timber.log.Timber;

/** A failed logout is logged; the user stays signed in. */
enum LogoutErrorHandler implements Action1<Throwable> {
    INSTANCE;

    @Override
    public void call(Throwable error) {
        Timber.e(error, "Logout failed");
    }
}
