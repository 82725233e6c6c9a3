/*
 * Turns a tag list into a stream that emits one Set holding the ids of the tags not hidden.
 */
package app.profile.rx;

import com.brivivel.android.app.model.profile.tags.Tag;
import com.brivivel.android.app.utils.rx.OperatorToObservableSet;

import java.util.List;

import app.strings.StringHelper;
import rx.functions.Func1;

public final class TagIdSetFunc implements Func1 {
    public static final TagIdSetFunc INSTANCE = new TagIdSetFunc();

    @Override
    public final Object call(Object o) {
        // Each element must cast both to BadgeTagListItem for the filter and to Tag for the id
        // mapping. The ids are gathered into a Set by OperatorToObservableSet.
        return StringHelper.observeList((List) o).filter(BadgeVisibleFilter.INSTANCE).map(tag -> ((Tag) tag).id()).lift(OperatorToObservableSet.instance());
    }
}
