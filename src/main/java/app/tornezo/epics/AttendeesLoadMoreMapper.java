/*
 * For each load-more action, it reads the attendees list from the current state. If another page
 * exists, it fetches that page by the stored cursor and maps it to an appending update action. A
 * failed fetch becomes the same load-failed action used for the initial load.
 */
package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.AppStageState;
import com.brivivel.android.app.data.tornezo.Attendees;
import com.brivivel.android.app.data.tornezo.PaginatedData;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.yheriatovych.tornezo.Action;
import com.yheriatovych.tornezo.Cursor;

import rx.Observable;
import rx.functions.Func1;

/**
 * Loads the page of attendees after the ones in the state; nothing when there is none.
 */
public final class AttendeesLoadMoreMapper implements Func1<Action, Observable> {

    public final Cursor cursor;

    public final RpcApi rpcApi;

    public AttendeesLoadMoreMapper(Cursor cursor, RpcApi rpcApi) {
        this.cursor = cursor;
        this.rpcApi = rpcApi;
    }

    @Override
    public final Observable call(Action action) {
        final PaginatedData list = ((AppStageState) cursor.getState()).attendees().list();
        // Without a next page, nothing is emitted and no request is made.
        if (!list.hasNext) {
            return Observable.empty();
        }
        // Passing true marks the page as added to the list, unlike the initial load, which passes
        // false.
        return rpcApi.attendeesFetchPage(list.nextPageCursor)
                .map(page -> Attendees.actions.updated(page, true))
                .toObservable()
                .onErrorResumeNext(AttendeesInitialLoadErrorMapper.INSTANCE);
    }
}
