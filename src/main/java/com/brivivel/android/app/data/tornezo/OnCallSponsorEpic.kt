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
 * This follows the exhibitor flow but sends CallRequest.Sponsor. The result is CallStarted or
 * CallError, keyed by the attendee's id.
 */
class OnCallSponsorEpic(private val rpcApi: RpcApi) : AppStageEpic {
  override fun run(actionStream: Observable<Action>, storeCursor: Cursor<AppStageState>): Observable<Any> {
    return actionStream.A(Func1 { action ->
      // the payload of a Kotlin action is its first value
      val values = if (isKotlinAction(action)) action.b_5 else null
      // Any action other than CallSponsor, Kotlin or not, reaches f_2.l.
      val kotlinAction = values?.get(0) as? MeetingStateAction.CallSponsor
      kotlinAction?.let {
        m_2(it)
          .h0(Func1 { (sponsorId, attendee): MeetingStateAction.CallSponsor ->
            rpcApi.requestRepCall(CallRequest.Sponsor(sponsorId, attendee.id())).e(Func1 { response ->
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
