/*
 * Fetches one page of a single attendee's activity for the item streamer. The value passed in is
 * the cursor, and the fragment's RPC API is called with the fixed attendee id.
 */
package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;
import com.brivivel.android.app.providers.ItemStreamer;

public final class ActivityFetchFunc implements ItemStreamer.CursorSingleFunc {
    public final AttendeeProfileFragment fragment;
    public final String attendeeId;

    @Override
    public final Object call(Object o) {
        // The input is cast to String and used as the page cursor, so any other input type throws
        // ClassCastException.
        return this.fragment.rpcApi.activityFetch(this.attendeeId, (String) o);
    }

    public ActivityFetchFunc(AttendeeProfileFragment fragment, String attendeeId) {
        this.fragment = fragment;
        this.attendeeId = attendeeId;
    }
}
