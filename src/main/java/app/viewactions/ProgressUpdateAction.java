/*
 * Passes download progress to the holder's progress wheel.
 */
package app.viewactions;

import com.brivivel.android.app.adapters.FullscreenPhotoPagerAdapter;

import rx.functions.Action1;

public final class ProgressUpdateAction implements Action1<Integer> {
    public final FullscreenPhotoPagerAdapter.ViewHolder viewHolder;

    public ProgressUpdateAction(FullscreenPhotoPagerAdapter.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void call(Integer p) {
        // The value is capped at 90, so a report of 100 shows 90. ImageReadyAction later hides the
        // wheel once the bitmap arrives.
        viewHolder.progressWheel.setProgressValue(Math.min(90, p));
    }
}
