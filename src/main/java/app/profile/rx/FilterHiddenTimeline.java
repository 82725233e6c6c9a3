/*
 * Takes a Pair whose first element is a timeline list and returns that list after
 * TimeLineAgregator.filterHidden, called with an empty map. The pair's second element is ignored.
 */
package app.profile.rx;

import android.util.Pair;

import com.brivivel.android.app.providers.timeline.TimeLineAgregator;

import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

public final class FilterHiddenTimeline implements Func1 {
    public static final FilterHiddenTimeline INSTANCE = new FilterHiddenTimeline();

    @Override
    public final Object call(Object o) {
        return TimeLineAgregator.filterHidden((List) ((Pair) o).first, Collections.emptyMap());
    }
}
