/*
 * Matches quick poll timeline items whose id equals the id captured at construction.
 */
package app.profile.rx;

import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;

import rx.functions.Func1;

public final class QuickPollIdMatcher implements Func1 {
    public final String id;

    @Override
    public final Object call(Object o) {
        // equals is called on the item's id, so an item with a null id throws
        // NullPointerException.
        return ((QuickPollTimeLineItem) o).id.equals(this.id);
    }

    public QuickPollIdMatcher(String id) {
        this.id = id;
    }
}
