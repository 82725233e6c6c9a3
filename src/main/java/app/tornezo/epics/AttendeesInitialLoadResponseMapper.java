package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.Attendees;
import com.brivivel.android.app.model.PaginatedListResponse;
import com.brivivel.android.app.model.attendee.Attendee;
import com.yheriatovych.tornezo.Action;

import rx.functions.Func1;

/**
 * Maps the first page of attendees to the action that puts it in place of the list.
 */
public final class AttendeesInitialLoadResponseMapper implements Func1<PaginatedListResponse<Attendee>, Action> {

    public static final AttendeesInitialLoadResponseMapper INSTANCE = new AttendeesInitialLoadResponseMapper();

    @Override
    public final Action call(PaginatedListResponse<Attendee> page) {
        return Attendees.actions.updated(page, false);
    }
}
