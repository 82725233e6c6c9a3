/*
 * For each triggering action, it requests the leaderboard and emits one action: reloaded with the
 * result, or reloadFailed with the error.
 */
package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.Leaderboard;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.yheriatovych.tornezo.Action;

import rx.Observable;
import rx.functions.Func1;

/**
 * Loads the leaderboard; its failure becomes the reload-failed action.
 */
public final class LeaderboardReloadMapper implements Func1<Action, Observable> {

    public final Leaderboard.Actions leaderboardActions;

    public final RpcApi rpcApi;

    public LeaderboardReloadMapper(Leaderboard.Actions leaderboardActions, RpcApi rpcApi) {
        this.leaderboardActions = leaderboardActions;
        this.rpcApi = rpcApi;
    }

    @Override
    public final Observable call(Action action) {
        // onErrorReturn comes before toObservable, so a failed request yields a failure action and
        // the stream completes instead of ending with an error.
        return rpcApi.leaderboard()
                .map(leaderboardActions::reloaded)
                .onErrorReturn(leaderboardActions::reloadFailed)
                .toObservable();
    }
}
