package com.brivivel.android.app.data.tornezo

import b.s.a.k.e_2
import com.brivivel.android.app.providers.retroapi.RpcApi
import q.y.e.m_2
import r.a.a

class ConversationSearchEpics {

    private val searchActions = stateActions<ConversationSearchActions>()

    /**
     * Reacts to the clear action by emitting searchActions.clear().
     */
    fun onError(): AppStageEpic = AppStageEpic { actions, cursor ->
        actions.x(e_2("CONVERSATION_SEARCH_CLEAR"))
            .h0 {
                m_2(searchActions.clear())
            }
    }

    /**
     * The first value of each action must be the list of participant ids to search for.
     */
    fun searchByParticipants(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, cursor ->
        actions.x(e_2("CONVERSATION_SEARCH_BY_PARTICIPANTS"))
            .h0 { action ->
                rpcApi.fetchConversationsByParticipants(action.values[0] as List<String>)
                    .e { response ->
                        searchActions.onSearchCompleted(response.items)
                            .toObservable()
                    }
                    .onErrorResumeNext { exc ->
                        a.d.b(exc, "Conversations search failed", *arrayOfNulls<Any>(0))
                        // A failed request is logged and turned into a failure action, so the
                        // error reaches state as an action.
                        searchActions.onSearchFailed(exc)
                            .toObservable()
                    }
            }
    }
}
