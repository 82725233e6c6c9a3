/*
 * Starts the progress display for a photo load. The wheel is reset to 0 before it is shown, so a
 * reused holder never shows the previous load's value.
 */
package app.viewactions;

import com.brivivel.android.app.adapters.FullscreenPhotoPagerAdapter;

import rx.functions.Action0;

public final class ProgressStartAction implements Action0 {
    public final FullscreenPhotoPagerAdapter.ViewHolder viewHolder;

    public ProgressStartAction(FullscreenPhotoPagerAdapter.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void call() {
        viewHolder.progressWheel.setProgressValue(0);
        viewHolder.progressWheel.show();
    }
}
