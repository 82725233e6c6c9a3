package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinActionMapper
import com.brivivel.android.app.data.tornezo.meta.isKotlinAction
import com.brivivel.android.app.model.attendee.CallRequest
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.yheriatovych.tornezo.Action
import com.yheriatovych.tornezo.Cursor
import q.y.a.f_2
import q.y.e.m_2
import rx.Observable
import rx.functions.Func1

/**
 * Handles only CallExhibitor actions. Success gives CallStarted with the server's call id. Failure
 * gives CallError with the exception. Both are keyed by the attendee's id, not the exhibitor's.
 */
class OnCallExhibitorEpic(private val rpcApi: RpcApi) : AppStageEpic {
  override fun run(actionStream: Observable<Action>, storeCursor: Cursor<AppStageState>): Observable<Any> {
    return actionStream.A(Func1 { action ->
      // the payload of a Kotlin action is its first value
      val values = if (isKotlinAction(action)) action.b_5 else null
      // Non-Kotlin actions and other action types cast to null and end in f_2.l.
      val kotlinAction = values?.get(0) as? MeetingStateAction.CallExhibitor
      kotlinAction?.let {
        m_2(it)
          .h0(Func1 { (exhibitorId, attendee): MeetingStateAction.CallExhibitor ->
            rpcApi.requestRepCall(CallRequest.Exhibitor(exhibitorId, attendee.id())).e(Func1 { response ->
              m_2(MeetingStateAction.CallStarted(attendee.id(), response.callId))
            }).S(Func1 { ex ->
              m_2(MeetingStateAction.CallError(attendee.id(), ex))
            })
          })
          .J(KotlinActionMapper)
      } ?: f_2.l
    })
  }
}
