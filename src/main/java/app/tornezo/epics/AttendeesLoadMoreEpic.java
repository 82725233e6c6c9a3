/*
 * For each action that EpicUtils.grabActionByPrefix picks for ATTENDEES_LOAD_MORE, loads the next
 * attendees page through AttendeesLoadMoreMapper, passing the live state cursor.
 */
package app.tornezo.epics;

import app.support.rx.epics.EpicUtils;

import com.brivivel.android.app.data.tornezo.AppStageEpic;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.yheriatovych.tornezo.Cursor;

import rx.Observable;

/**
 * Pagination for attendees list.
 */
public final class AttendeesLoadMoreEpic implements AppStageEpic {

    public final RpcApi rpcApi;

    public AttendeesLoadMoreEpic(RpcApi rpcApi) {
        this.rpcApi = rpcApi;
    }

    @Override
    public final Observable run(Observable action, Cursor stateCursor) {
        // One mapper is built per run and reads stateCursor each time it is called. switchMap
        // discards an unfinished page load when another load-more action arrives.
        return EpicUtils.grabActionByPrefix("ATTENDEES_LOAD_MORE", action)
                .switchMap(new AttendeesLoadMoreMapper(stateCursor, rpcApi));
    }
}
