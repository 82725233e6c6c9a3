package app.lifecycle;

import android.util.Log;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.rollbar.api.payload.data.Level;

import r.a.a;

public class RollbarTree extends a.b_2 {

    public RollbarTree(BaseBrivivelApplication application) {
    }

    /**
     * Forwards only Log.ERROR entries to Rollbar at ERROR level, with their message and throwable.
     * All other priorities are dropped.
     */
    @Override
    public void h(int priority, String tag, String message, Throwable t) {
        if (priority != Log.ERROR) {
            return;
        }

        if (b.n.a.a.a()) {
            b.n.a.a notifier;
            if (b.n.a.a.a()) {
                notifier = b.n.a.a.a;
            } else {
                Log.w("Rollbar", "Attempt to access Rollbar.instance() before initialization.");
                notifier = null;
            }
            notifier.b_5.b(t, null, message, Level.ERROR, false);
        }
    }
}
