/*
 * Keeps only the badge tag items that are not marked hidden.
 */
package app.profile.rx;

import com.brivivel.android.app.model.profile.tags.BadgeTagListItem;

import rx.functions.Func1;

public final class BadgeVisibleFilter implements Func1 {
    public static final BadgeVisibleFilter INSTANCE = new BadgeVisibleFilter();

    @Override
    public final Object call(Object o) {
        BadgeTagListItem item = (BadgeTagListItem) o;
        // A missing hidden flag counts as visible. An item is dropped only when hidden() exists
        // and its status() is true.
        return item.hidden() == null || !item.hidden().status();
    }
}
