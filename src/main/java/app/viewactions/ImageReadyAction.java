/*
 * Finishes a fullscreen photo load. It hides the holder's progress wheel, shows the bitmap in the
 * zoomable image view, and sets the zoom limits from the view's current scale.
 */
package app.viewactions;

import android.graphics.Bitmap;

import com.brivivel.android.app.adapters.FullscreenPhotoPagerAdapter;
import com.davemorrissey.labs.subscaleview.ImageSource;

import rx.functions.Action1;

public final class ImageReadyAction implements Action1<Bitmap> {
    public final FullscreenPhotoPagerAdapter.ViewHolder viewHolder;

    public ImageReadyAction(FullscreenPhotoPagerAdapter.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void call(Bitmap bitmap) {
        viewHolder.progressWheel.hide();

        viewHolder.imageView.setImage(ImageSource.cachedBitmap(bitmap));

        // Example: a scale of 0.5 gives a double-tap zoom of 1.0 and a minimum scale of 0.5, so
        // the image cannot be zoomed out below that scale.
        float intrinsicZoom = viewHolder.imageView.getScale();
        viewHolder.imageView.setDoubleTapZoomScale(2f * intrinsicZoom);
        viewHolder.imageView.setMinScale(intrinsicZoom);
    }
}
