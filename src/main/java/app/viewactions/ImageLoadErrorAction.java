/*
 * Logs image-loading failures as warnings through Timber. It holds no state, so the static
 * instance can be shared.
 */
package app.viewactions;

import rx.functions.Action1;
import timber.log.Timber;

public final class ImageLoadErrorAction implements Action1<Throwable> {
    public static final ImageLoadErrorAction instance = new ImageLoadErrorAction();

    @Override
    public void call(Throwable throwable) {
        Timber.w(throwable, "Can't start image loading");
    }
}
