/*
 * Selects LEADERBOARD_RELOAD actions with ActionTypeFilter and hands each one to
 * LeaderboardReloadMapper, together with the leaderboard actions factory and the RPC API. The
 * cursor argument is not used.
 */
package app.tornezo.epics;

import app.store.action.filters.ActionTypeFilter;

import com.brivivel.android.app.data.tornezo.AppStageEpic;
import com.brivivel.android.app.data.tornezo.Leaderboard;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.yheriatovych.tornezo.Cursor;

import java.util.Objects;

import rx.Observable;

/**
 * Leaderboard entities loader
 */
public final class LeaderboardReloadEpic implements AppStageEpic {

    public final Leaderboard.Actions leaderboardActions;
    public final RpcApi rpcApi;

    public LeaderboardReloadEpic(Leaderboard.Actions leaderboardActions, RpcApi rpcApi) {
        this.leaderboardActions = leaderboardActions;
        this.rpcApi = rpcApi;
    }

    @Override
    public final Observable run(Observable action, Cursor cursor) {
        // The null check runs when run is called, so a missing Leaderboard.Actions fails while the
        // epic is wired up rather than on the first reload action.
        Objects.requireNonNull(leaderboardActions);
        // switchMap cancels an unfinished reload when a newer LEADERBOARD_RELOAD action arrives.
        return action.filter(new ActionTypeFilter("LEADERBOARD_RELOAD"))
                .switchMap(new LeaderboardReloadMapper(leaderboardActions, rpcApi));
    }
}
