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

    public final Leaderboard.LeaderboardEpics leaderboardEpics;

    public final RpcApi rpcApi;

    public LeaderboardReloadMapper(Leaderboard.LeaderboardEpics leaderboardEpics, RpcApi rpcApi) {
        this.leaderboardEpics = leaderboardEpics;
        this.rpcApi = rpcApi;
    }

    @Override
    public final Observable call(Action action) {
        return rpcApi.leaderboard()
                .map(leaderboardEpics::reloaded)
                .onErrorReturn(leaderboardEpics::reloadFailed)
                .toObservable();
    }
}
