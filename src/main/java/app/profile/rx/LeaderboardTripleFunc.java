/*
 * Converts a leaderboard attendee into a Triple of TRUE, its leaderboard position and its score.
 */
package app.profile.rx;

import com.brivivel.android.app.model.attendee.LeaderboardAttendee;
import com.brivivel.android.app.utils.Triple;

import rx.functions.Func1;

public final class LeaderboardTripleFunc implements Func1 {
    public static final LeaderboardTripleFunc INSTANCE = new LeaderboardTripleFunc();

    @Override
    public final Object call(Object o) {
        LeaderboardAttendee attendee = (LeaderboardAttendee) o;
        // The score is read as an int and boxed to Integer when it goes into the Triple.
        int score = attendee.score();
        return Triple.create(Boolean.TRUE, attendee.leaderboardPosition(), score);
    }
}
