/*
 * Builds the first attendees page request from the sorting in the current AppStageState and calls
 * the RPC. The response becomes an action through AttendeesInitialLoadResponseMapper, and a
 * failure goes through AttendeesInitialLoadErrorMapper.
 */
package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.AppStageState;
import com.brivivel.android.app.model.attendee.AttendeeFetchConfig;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.yheriatovych.tornezo.Action;
import com.yheriatovych.tornezo.Cursor;

import rx.Observable;
import rx.functions.Func1;

/**
 * Maps cursor and rpc to initial attendees load request
 */
public final class AttendeesInitialLoadMapper implements Func1<Action, Observable> {

    public final Cursor cursor;
    public final RpcApi rpcApi;

    public AttendeesInitialLoadMapper(Cursor cursor, RpcApi rpcApi) {
        this.cursor = cursor;
        this.rpcApi = rpcApi;
    }

    @Override
    public final Observable call(Action action) {
        // State is read when call runs, not when the mapper is built, so the request uses the
        // sorting in force at the triggering action. The cast requires the cursor to hold an
        // AppStageState.
        final AttendeeFetchConfig config =
                AttendeeFetchConfig.fetch(((AppStageState) cursor.getState()).attendees().sorting());
        // onErrorResumeNext is applied after toObservable, so an RPC or mapping failure becomes
        // the error mapper's output instead of an error in the outer stream.
        return rpcApi.attendeesInitialConfig(config)
                .map(AttendeesInitialLoadResponseMapper.INSTANCE)
                .toObservable()
                .onErrorResumeNext(AttendeesInitialLoadErrorMapper.INSTANCE);
    }
}
