/*
 * Uncaught-exception handler that records the crash time, starts a Rollbar report in the
 * background through CrashReportAction, and then passes the exception to the handler it wraps.
 */
package app.lifecycle;

import android.content.SharedPreferences;

import rx.Completable;
import rx.schedulers.Schedulers;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final SharedPreferences prefs;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(SharedPreferences prefs, Thread.UncaughtExceptionHandler defaultHandler) {
        this.prefs = prefs;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // apply() updates the preferences in memory at once and schedules the disk write.
        prefs.edit().putLong("last_crash_timestamp", System.currentTimeMillis()).apply();

        // The report runs on the io scheduler. onErrorComplete turns any failure while reporting
        // into normal completion, so it never surfaces as a second error.
        Completable.fromAction(new CrashReportAction(ex))
                .onErrorComplete()
                .subscribeOn(Schedulers.io())
                .subscribe();

        // The wrapped handler runs last, after the timestamp is saved and the report has started.
        // When it is null, nothing more happens.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
