/*
 * Turns off the fragment's swipe refresh indicator on each event. The event's value is not read,
 * so any event stops the refresh.
 */
package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;

import rx.functions.Action1;

public final class StopRefreshOnEvent implements Action1 {
    public final AttendeeProfileFragment fragment;

    @Override
    public final void call(Object o) {
        this.fragment.mSwipeLayout.setRefreshing(false);
    }

    public StopRefreshOnEvent(AttendeeProfileFragment fragment) {
        this.fragment = fragment;
    }
}
