/*
 * Stateless mapping step that orders badge tag items by their creation time.
 */
package app.settings.rx;

import com.brivivel.android.app.model.profile.tags.BadgeTagListItem;
import com.brivivel.android.app.utils.Utils;

import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

public final class BadgeTagSorter implements Func1<List<BadgeTagListItem>, List<BadgeTagListItem>> {

    public static final BadgeTagSorter INSTANCE = new BadgeTagSorter();

    @Override
    public final List<BadgeTagListItem> call(List<BadgeTagListItem> badgeTagListItems) {

        // Sorts the given list in place and returns that same object, so the caller's list is
        // changed and must be mutable; Collections.sort is stable, so items with equal timestamps
        // keep their earlier order.
        Collections.sort(badgeTagListItems, Utils.compareBy(BadgeTagListItem::createdAt));
        return badgeTagListItems;
    }
}
