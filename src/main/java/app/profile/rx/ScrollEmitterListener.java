package app.profile.rx;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;

import rx.Emitter;

/**
 * Asks for more items each time the end of the fragment's list shows, and once at the start when it
 * already does. It leaves the list when its emitter is unsubscribed.
 */
public final class ScrollEmitterListener extends RecyclerView.OnScrollListener {
    public final AttendeeProfileFragment fragment;
    public final Emitter emitter;

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            this.emitter.onNext(layoutManager.getItemCount());
        }
    }

    public ScrollEmitterListener(AttendeeProfileFragment fragment, Emitter emitter) {
        this.fragment = fragment;
        this.emitter = emitter;
        RecyclerView list = fragment.mRecyclerView;
        emitter.setCancellation(() -> list.removeOnScrollListener(this));
        list.post(() -> onScrolled(list, 0, 0));
    }
}
