/*
 * Timber tree that forwards only ERROR-priority log calls to Rollbar, with the throwable and
 * message at ERROR level, when Rollbar is initialised. Every other priority is dropped.
 */
package app.lifecycle;

import android.util.Log;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.rollbar.api.payload.data.Level;

import com.rollbar.android.Rollbar;

import timber.log.Timber;

public class RollbarTree extends Timber.Tree {

    public RollbarTree(BaseBrivivelApplication application) {
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority != Log.ERROR) {
            return;
        }

        if (Rollbar.isInit()) {
            Rollbar.instance().log(t, null, message, Level.ERROR);
        }
    }
}
