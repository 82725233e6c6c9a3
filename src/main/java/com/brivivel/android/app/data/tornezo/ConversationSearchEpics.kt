/*
 * Turns incoming actions into new actions: a participant search calls the RPC API and emits a
 * completed or failed action, and a failed search then triggers a clear. switchMap drops work
 * still running for an earlier matching action.
 */
package com.brivivel.android.app.data.tornezo

import com.yheriatovych.tornezo.observable.Epics
import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable
import timber.log.Timber

class ConversationSearchEpics {

    /**
     * Actions proxy shared by both epics to build the actions they emit.
     */
    private val searchActions = stateActions<ConversationSearchActions>()

    /**
     * Reacts to a failed search by emitting searchActions.clear().
     */
    fun onError(): AppStageEpic = AppStageEpic { actions, cursor ->
        actions.filter(Epics.ofType("CONVERSATION_SEARCH_ON_SEARCH_FAILED"))
            .switchMap {
                Observable.just(searchActions.clear())
            }
    }

    fun searchByParticipants(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, cursor ->
        actions.filter(Epics.ofType("CONVERSATION_SEARCH_BY_PARTICIPANTS"))
            .switchMap { action ->
                rpcApi.fetchConversationsByParticipants(action.values[0] as List<String>)
                    .flatMapObservable { response ->
                        searchActions.onSearchCompleted(response.items)
                            .toObservable()
                    }
                    .onErrorResumeNext { exc ->
                        Timber.w(exc, "Conversations search failed")
                        // Turning the error into an action keeps the outer stream alive for later
                        // searches and feeds onError.
                        searchActions.onSearchFailed(exc)
                            .toObservable()
                    }
            }
    }
}
