/*
 * Logs the held Throwable to Rollbar at CRITICAL level with no custom data or description. It does
 * nothing when Rollbar has not been initialised.
 */
package app.lifecycle;

import com.rollbar.android.Rollbar;
import com.rollbar.api.payload.data.Level;

import rx.functions.Action0;

public final class CrashReportAction implements Action0 {
    public final Throwable t;

    public CrashReportAction(Throwable t) {
        this.t = t;
    }

    @Override
    public void call() {
        if (Rollbar.isInit()) {
            Rollbar.instance().log(t, null, null, Level.CRITICAL);
        }
    }
}
