/*
 * Bound function reference that, when invoked with no arguments, calls onLoadPlayer on the
 * captured WebPlayerPresenterImpl and returns Unit.
 */
package app.ui.schedule.webplayer.callbacks;

import kotlin.jvm.internal.FunctionReferenceImpl;

import com.brivivel.android.app.mvp.schedule.stream.WebPlayerPresenterImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoadPlayerAction extends FunctionReferenceImpl implements Function0 {
    /**
     * The arguments give arity 0 and the presenter as bound receiver. The name and JVM signature
     * describe onLoadPlayer and must match it.
     */
    public LoadPlayerAction(WebPlayerPresenterImpl webPlayerPresenterImpl) {
        super(0, webPlayerPresenterImpl, WebPlayerPresenterImpl.class, "onLoadPlayer", "onLoadPlayer()V", 0);
    }

    @Override
    public final Object invoke() {
        ((WebPlayerPresenterImpl) this.receiver).onLoadPlayer();
        return Unit.INSTANCE;
    }
}
