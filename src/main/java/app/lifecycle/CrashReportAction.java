package app.lifecycle;

import android.util.Log;

import b.n.a.a;

import com.rollbar.api.payload.data.Level;

import rx.functions.Action0;

/**
 * Reports the captured throwable to Rollbar at CRITICAL level with no message, and does nothing
 * when the first check fails.
 */
public final class CrashReportAction implements Action0 {
    public final Throwable t;

    public CrashReportAction(Throwable t) {
        this.t = t;
    }

    @Override
    public void call() {
        if (a.a()) {
            a notifier;
            if (a.a()) {
                notifier = a.a;
            } else {
                Log.w("Rollbar", "Attempt to access Rollbar.instance() before initialization.");
                notifier = null;
            }
            notifier.b_5.b(t, null, null, Level.CRITICAL, false);
        }
    }
}
