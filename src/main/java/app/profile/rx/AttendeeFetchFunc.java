/*
 * Ignores its input and starts a new fetch of the fixed attendee through the fragment's RPC API.
 * The result is turned into an Observable so it can be chained as a flatMap step.
 */
package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;

import rx.functions.Func1;

public final class AttendeeFetchFunc implements Func1 {
    public final AttendeeProfileFragment fragment;
    public final String attendeeId;

    @Override
    public final Object call(Object o) {
        return this.fragment.rpcApi.attendeeFetch(this.attendeeId).toObservable();
    }

    public AttendeeFetchFunc(AttendeeProfileFragment fragment, String attendeeId) {
        this.fragment = fragment;
        this.attendeeId = attendeeId;
    }
}
