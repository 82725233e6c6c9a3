/*
 * Function0 bound to a WebPlayerPresenterImpl that forwards each call to its onPlaybackStarted
 * method and returns Unit.INSTANCE, as a Kotlin function type requires.
 */
package app.ui.schedule.webplayer.callbacks;

import kotlin.jvm.internal.FunctionReferenceImpl;

import com.brivivel.android.app.mvp.schedule.stream.WebPlayerPresenterImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlaybackStartedAction extends FunctionReferenceImpl implements Function0 {
    public PlaybackStartedAction(WebPlayerPresenterImpl webPlayerPresenterImpl) {
        super(0, webPlayerPresenterImpl, WebPlayerPresenterImpl.class, "onPlaybackStarted", "onPlaybackStarted()V", 0);
    }

    /**
     * The receiver field holds the presenter passed to the constructor, and invoke reaches the
     * method by casting it back.
     */
    @Override
    public final Object invoke() {
        ((WebPlayerPresenterImpl) this.receiver).onPlaybackStarted();
        return Unit.INSTANCE;
    }
}
