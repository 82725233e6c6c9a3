/*
 * Zero-argument function reference that calls onWebPlayerInitialized on the captured
 * WebPlayerPresenterImpl and returns Unit.INSTANCE.
 */
package app.ui.schedule.webplayer.callbacks;

import kotlin.jvm.internal.FunctionReferenceImpl;

import com.brivivel.android.app.mvp.schedule.stream.WebPlayerPresenterImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WebPlayerInitializedAction extends FunctionReferenceImpl implements Function0 {
    /**
     * Arity 0, the bound presenter, and the "onWebPlayerInitialized()V" signature describe the
     * target and must match it.
     */
    public WebPlayerInitializedAction(WebPlayerPresenterImpl webPlayerPresenterImpl) {
        super(0, webPlayerPresenterImpl, WebPlayerPresenterImpl.class, "onWebPlayerInitialized", "onWebPlayerInitialized()V", 0);
    }

    @Override
    public final Object invoke() {
        ((WebPlayerPresenterImpl) this.receiver).onWebPlayerInitialized();
        return Unit.INSTANCE;
    }
}
