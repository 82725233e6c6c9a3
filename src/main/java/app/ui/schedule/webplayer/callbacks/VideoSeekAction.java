/*
 * Two-argument function reference bound to a WebPlayerPresenterImpl that forwards both arguments
 * to onVideoSeekEvent as floats.
 */
package app.ui.schedule.webplayer.callbacks;

import kotlin.jvm.internal.FunctionReferenceImpl;

import com.brivivel.android.app.mvp.schedule.stream.WebPlayerPresenterImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class VideoSeekAction extends FunctionReferenceImpl implements Function2 {
    public VideoSeekAction(WebPlayerPresenterImpl webPlayerPresenterImpl) {
        super(2, webPlayerPresenterImpl, WebPlayerPresenterImpl.class, "onVideoSeekEvent", "onVideoSeekEvent(FF)V", 0);
    }

    /**
     * Each argument is converted with Number.floatValue, so an Integer 12 and a Double 30.5 arrive
     * as 12.0f and 30.5f. A non-Number argument throws ClassCastException.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((WebPlayerPresenterImpl) this.receiver).onVideoSeekEvent(((Number) obj).floatValue(), ((Number) obj2).floatValue());
        return Unit.INSTANCE;
    }
}
