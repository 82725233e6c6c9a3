package com.brivivel.android.app.data.tornezo;

import com.brivivel.android.app.model.PaginatedListResponse;
import com.brivivel.android.app.model.attendee.Attendee;
import com.yheriatovych.tornezo.Action;
import com.yheriatovych.tornezo.Reducer;

/** The event's attendees in the state: their sorting and the pages loaded so far. */
public final class Attendees {
    public static final Actions actions = new Actions();

    private final String sorting;
    private final PaginatedData<Attendee> list;

    public Attendees(String sorting, PaginatedData<Attendee> list) {
        this.sorting = sorting;
        this.list = list;
    }

    public String sorting() {
        return sorting;
    }

    public PaginatedData<Attendee> list() {
        return list;
    }

    public static final Reducer<Attendees> reducer = (state, action) -> "ATTENDEES_UPDATED".equals(action.type)
            ? new Attendees(state.sorting, state.list.with(action.getValue(0), action.getValue(1)))
            : state;

    public static final class Actions {

        /** Loads the first page again. */
        public Action reload() {
            return Action.create("ATTENDEES_RELOAD");
        }

        public Action loadMore() {
            return Action.create("ATTENDEES_LOAD_MORE");
        }

        /** A page came: the first one replaces the list, a next one is appended. */
        public Action updated(PaginatedListResponse<Attendee> page, boolean append) {
            return Action.create("ATTENDEES_UPDATED", page, append);
        }

        public Action loadFailed(Throwable error) {
            return Action.create("ATTENDEES_LOAD_FAILED", error);
        }
    }
}
