/*
 * Logs errors from the chat message click handling at error level through Timber. The input must
 * be a Throwable.
 */
package app.profile.rx;

import rx.functions.Action1;
import timber.log.Timber;

public final class ChatMessageErrorLogger implements Action1 {
    public static final ChatMessageErrorLogger INSTANCE = new ChatMessageErrorLogger();

    @Override
    public final void call(Object o) {
        Timber.e((Throwable) o, "chat message click handler error", new Object[0]);
    }
}
