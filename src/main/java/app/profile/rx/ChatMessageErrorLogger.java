package app.profile.rx;

import rx.functions.Action1;

/**
 * Error handler for chat message clicks. The argument must be a Throwable.
 */
public final class ChatMessageErrorLogger implements Action1 {
    public static final ChatMessageErrorLogger INSTANCE = new ChatMessageErrorLogger();

    @Override
    public final void call(Object o) {
        r.a.a.d.m((Throwable) o, "chat message click handler error", new Object[0]);
    }
}
