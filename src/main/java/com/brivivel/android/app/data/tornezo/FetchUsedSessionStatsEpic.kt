/*
 * For each UpdateSessionsStats action, fetches the used-session statistics for that registration
 * event and emits one OnUpdateSessionsStatsSuccess action. The action holds a map from session id
 * to its used value, and its result goes through KotlinActionMapper. Unlike registration, there is
 * no failure action.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinActionMapper
import com.brivivel.android.app.data.tornezo.meta.isKotlinAction
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.yheriatovych.tornezo.Action
import com.yheriatovych.tornezo.Cursor
import rx.Observable

class FetchUsedSessionStatsEpic(private val rpcApi: RpcApi) : AppStageEpic {
    override fun run(actions: Observable<Action>, store: Cursor<AppStageState>): Observable<Any> {
        return actions.flatMap({ action ->
            val fetchStatsAction = (if (action.isKotlinAction) action.values else null)
                    ?.get(0) as? SchedulesModificationAction.UpdateSessionsStats
            if (fetchStatsAction == null) {
                Observable.empty<Any>()
            } else {
                rpcApi.fetchUsedSessionsStats(fetchStatsAction.registrationEventID)
                        .flatMapObservable { response ->
                            return@flatMapObservable Observable.just(
                                    SchedulesModificationAction
                                            .OnUpdateSessionsStatsSuccess(response.sessions.associate { it.sessionId to it.used }))
                        }
                        .onErrorResumeNext { Observable.empty<SchedulesModificationAction.OnUpdateSessionsStatsSuccess>() }
            }
        }).map(KotlinActionMapper)
    }
}
