package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinActionMapper
import com.brivivel.android.app.data.tornezo.meta.isKotlinAction
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.yheriatovych.tornezo.Action
import com.yheriatovych.tornezo.Cursor
import q.y.a.f_2
import q.y.e.m_2
import rx.Observable
import rx.functions.Func1

class ReloadActions(
   private val cursor: Cursor<*>, 
    private val rpcApi: RpcApi) : Func1<Action, Observable<*>> {

    /**
     * Only an action flagged isKotlinAction is inspected, and only element 0 of b_5; anything that
     * is not Reload, including null, falls back to f_2.l.
     */
    override fun call(action: Action): Observable<*> = (action.b_5.takeIf { action.isKotlinAction }?.get(0) as? ActivityPostAction.Reload)
        ?.let {
            // The matched Reload goes to ReloadRequest, then KotlinActionMapper.
            m_2(it)
                .h0(ReloadRequest(rpcApi))
                .J(KotlinActionMapper)
        }
        ?: f_2.l
}
