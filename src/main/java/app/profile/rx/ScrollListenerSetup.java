/*
 * Links RecyclerView scrolling to an Rx emitter. Given the Emitter of a created Observable, it
 * hands that emitter and the fragment to a new ScrollEmitterListener.
 */
package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;

import rx.Emitter;
import rx.functions.Action1;

public final class ScrollListenerSetup implements Action1 {
    public final AttendeeProfileFragment fragment;

    @Override
    public final void call(Object o) {
        // Each call adds another listener, so subscribing more than once registers more than one
        // listener.
        this.fragment.mRecyclerView.addOnScrollListener(new ScrollEmitterListener(this.fragment,
                (Emitter) o));
    }

    public ScrollListenerSetup(AttendeeProfileFragment fragment) {
        this.fragment = fragment;
    }
}
