/*
 * Zero-argument function reference that calls onVideoEndEvent on the WebPlayerPresenterImpl
 * captured as receiver and returns Unit.
 */
package app.ui.schedule.webplayer.callbacks;

import kotlin.jvm.internal.FunctionReferenceImpl;

import com.brivivel.android.app.mvp.schedule.stream.WebPlayerPresenterImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class VideoEndAction extends FunctionReferenceImpl implements Function0 {
    /**
     * The name and "onVideoEndEvent()V" signature given here must stay in step with the presenter
     * method.
     */
    public VideoEndAction(WebPlayerPresenterImpl webPlayerPresenterImpl) {
        super(0, webPlayerPresenterImpl, WebPlayerPresenterImpl.class, "onVideoEndEvent", "onVideoEndEvent()V", 0);
    }

    @Override
    public final Object invoke() {
        ((WebPlayerPresenterImpl) this.receiver).onVideoEndEvent();
        return Unit.INSTANCE;
    }
}
