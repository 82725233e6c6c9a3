/*
 * Keeps the leaderboard's attendee list in the state, along with the actions that report a reload.
 * Only the reloaded action changes the state: its first value, a page response, replaces the whole
 * list with that page's items. The reload and failure actions pass through this reducer unchanged,
 * so a failed reload keeps the previous list.
 */
package com.brivivel.android.app.data.tornezo;

import com.brivivel.android.app.model.PaginatedListResponse;
import com.brivivel.android.app.model.attendee.LeaderboardAttendee;
import com.yheriatovych.tornezo.Action;
import com.yheriatovych.tornezo.Reducer;

import java.util.Collections;
import java.util.List;

/** The leaderboard in the state. */
public final class Leaderboard {

    private final List<LeaderboardAttendee> attendees;

    public Leaderboard(List<LeaderboardAttendee> attendees) {
        this.attendees = attendees;
    }

    public List<LeaderboardAttendee> attendees() {
        return attendees;
    }

    public static Leaderboard empty() {
        return new Leaderboard(Collections.emptyList());
    }

    /**
     * There is no appending here: each reload replaces the list, so it holds only the items of the
     * last page reloaded.
     */
    public static final Reducer<Leaderboard> reducer = (state, action) -> "LEADERBOARD_RELOADED".equals(action.type)
            ? new Leaderboard(action.<PaginatedListResponse<LeaderboardAttendee>>getValue(0).getItems())
            : state;

    /** The actions that the leaderboard's epics tell their results with. */
    public static final class Actions {

        public Action reload() {
            return Action.create("LEADERBOARD_RELOAD");
        }

        public Action reloaded(PaginatedListResponse<LeaderboardAttendee> page) {
            return Action.create("LEADERBOARD_RELOADED", page);
        }

        public Action reloadFailed(Throwable error) {
            return Action.create("LEADERBOARD_RELOAD_FAILED", error);
        }
    }
}
