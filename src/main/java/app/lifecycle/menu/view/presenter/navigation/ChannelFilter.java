/*
 * Stateless, so the single INSTANCE can serve every stream. A null list counts as empty and yields
 * false rather than throwing.
 */
package app.lifecycle.menu.view.presenter.navigation;

import com.brivivel.android.app.model.chat.Channel;

import java.util.List;

import rx.functions.Func1;

/**
 * The channels entry shows when the user has channels.
 */
public final class ChannelFilter implements Func1<List<Channel>, Boolean> {
    public static final ChannelFilter INSTANCE = new ChannelFilter();

    @Override
    public final Boolean call(List<Channel> channels) {
        return channels != null && !channels.isEmpty();
    }
}
