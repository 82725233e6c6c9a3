/*
 * For each attendee, fetches that attendee's leaderboard entry by id through the controller's RPC
 * API. The entry is mapped to a Triple of TRUE, position and score through LeaderboardTripleFunc,
 * so this class fits as a flatMap step.
 */
package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeInfoController;
import com.brivivel.android.app.model.attendee.Attendee;

import rx.functions.Func1;

public final class LeaderboardAttendeeFetch implements Func1 {
    public final AttendeeInfoController controller;

    @Override
    public final Object call(Object o) {
        return this.controller.rpcApi.fetchLeaderboardAttendee(((Attendee) o).id()).toObservable()
                .map(LeaderboardTripleFunc.INSTANCE);
    }

    public LeaderboardAttendeeFetch(AttendeeInfoController controller) {
        this.controller = controller;
    }
}
