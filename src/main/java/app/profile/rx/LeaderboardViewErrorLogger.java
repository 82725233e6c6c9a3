/*
 * Logs errors from the leaderboard view at error level through Timber. The input must be a
 * Throwable.
 */
package app.profile.rx;

import rx.functions.Action1;
import timber.log.Timber;

public final class LeaderboardViewErrorLogger implements Action1 {
    public static final LeaderboardViewErrorLogger INSTANCE = new LeaderboardViewErrorLogger();

    @Override
    public final void call(Object o) {
        Timber.e((Throwable) o, "leaderboard view error", new Object[0]);
    }
}
