package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinActionMapper
import com.brivivel.android.app.data.tornezo.meta.isKotlinAction
import com.brivivel.android.app.model.attendee.CallStatusRequest
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.yheriatovych.tornezo.Action
import com.yheriatovych.tornezo.Cursor
import q.y.a.f_2
import q.y.e.m_2
import rx.Observable
import rx.functions.Func1

/**
 * Turns UpdateCallStatus into a status check. CallStatusUpdated carries the requested callId, not
 * one taken from the response.
 */
class OnCheckCallStatusEpic(private val rpcApi: RpcApi) : AppStageEpic {
  override fun run(actionStream: Observable<Action>, storeCursor: Cursor<AppStageState>): Observable<Any> {
    return actionStream.A(Func1 { action ->
      // the payload of a Kotlin action is its first value
      val values = if (isKotlinAction(action)) action.b_5 else null
      val kotlinAction = values?.get(0) as? MeetingStateAction.UpdateCallStatus
      kotlinAction?.let {
        // A failed check maps to f_2.l rather than to an error action, unlike the call-request
        // epics.
        m_2(it)
          .h0(Func1 { (callId): MeetingStateAction.UpdateCallStatus ->
            rpcApi.checkCallStatus(CallStatusRequest(callId))
              .e(Func1 { status ->
                m_2(MeetingStateAction.CallStatusUpdated(callId, status))
              })
              .S(Func1 { f_2.l })
          })
          .J(KotlinActionMapper)
      } ?: f_2.l
    })
  }
}
