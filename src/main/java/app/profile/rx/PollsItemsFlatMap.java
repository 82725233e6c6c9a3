/*
 * Flattens a polls response into its items and emits them one by one in list order. An empty item
 * list completes without emitting anything.
 */
package app.profile.rx;

import com.brivivel.android.app.model.PollsListResponse;

import rx.Observable;
import rx.functions.Func1;

public final class PollsItemsFlatMap implements Func1 {
    public static final PollsItemsFlatMap INSTANCE = new PollsItemsFlatMap();

    @Override
    public final Object call(Object o) {
        return Observable.from(((PollsListResponse) o).getItems());
    }
}
