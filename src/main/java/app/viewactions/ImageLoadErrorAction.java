package app.viewactions;

import r.a.a;

import rx.functions.Action1;

public final class ImageLoadErrorAction implements Action1<Throwable> {
    /**
     * It holds no state, so one shared instance serves every subscription.
     */
    public static final ImageLoadErrorAction instance = new ImageLoadErrorAction();

    @Override
    public void call(Throwable throwable) {
        a.d.b(throwable, "Can't start image loading");
    }
}
