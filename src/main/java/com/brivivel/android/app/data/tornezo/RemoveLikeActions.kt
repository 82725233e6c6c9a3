package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinActionMapper
import com.brivivel.android.app.data.tornezo.meta.isKotlinAction
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.yheriatovych.tornezo.Action
import com.yheriatovych.tornezo.Cursor
import rx.Observable
import rx.functions.Func1

class RemoveLikeActions(
    private val cursor: Cursor<*>,
    private val rpcApi: RpcApi) : Func1<Action, Observable<*>> {

    /**
     * Only an action flagged isKotlinAction is inspected, and only element 0 of values; anything that
     * is not RemoveLike, including null, falls back to Observable.empty().
     */
    override fun call(action: Action): Observable<*> = (action.values.takeIf { action.isKotlinAction }?.get(0) as? ActivityPostAction.RemoveLike)
        ?.let {
            // The matched RemoveLike goes to RemoveLikeRequest, then KotlinActionMapper.
            Observable.just(it)
                .switchMap(RemoveLikeRequest(rpcApi))
                .map(KotlinActionMapper)
        }
        ?: Observable.empty<Any>()
}
