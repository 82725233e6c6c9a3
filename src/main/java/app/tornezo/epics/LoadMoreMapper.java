/*
 * Loads one more page through a PaginatedData.ProtoEpic, given the cursor's current state. The
 * outcome becomes one action: toSuccessAction for the loaded data, toErrorAction for a failure.
 */
package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.PaginatedData;
import com.yheriatovych.tornezo.Action;
import com.yheriatovych.tornezo.Cursor;

import java.util.Objects;

import rx.Observable;
import rx.Single;
import rx.functions.Func1;

/**
 * Loads the next page of paginated data.
 * Maps the loaded page or the error into an action.
 */
public final class LoadMoreMapper implements Func1<Action, Observable> {

    public final PaginatedData.ProtoEpic protoEpic;
    public final Cursor cursor;

    public LoadMoreMapper(PaginatedData.ProtoEpic protoEpic, Cursor cursor) {
        this.protoEpic = protoEpic;
        this.cursor = cursor;
    }

    @Override
    public final Observable call(final Action action) {
        // A null protoEpic fails here with NullPointerException before the cursor state is read.
        Objects.requireNonNull(protoEpic);
        // State is read at call time, so each load-more action pages from whatever state is
        // current then.
        final Single single = protoEpic.loadMore(cursor.getState())
                .map(data -> protoEpic.toSuccessAction(data));
        final Func1<Throwable, Action> errorMapper = error -> protoEpic.toErrorAction(error);
        // Because of onErrorReturn, the Observable emits one action and then completes in both the
        // success and the failure case.
        return single.onErrorReturn(errorMapper).toObservable();
    }
}
