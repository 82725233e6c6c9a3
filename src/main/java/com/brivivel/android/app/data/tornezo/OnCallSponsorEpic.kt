/*
 * Does the same for sponsors: a CallSponsor action becomes a CallRequest.Sponsor sent through
 * RpcApi. The reply becomes CallStarted with the returned call id, or CallError if the request
 * fails. Because the error becomes an ordinary action, one failed request does not end the epic's
 * output stream.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinActionMapper
import com.brivivel.android.app.data.tornezo.meta.isKotlinAction
import com.brivivel.android.app.model.attendee.CallRequest
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.yheriatovych.tornezo.Action
import com.yheriatovych.tornezo.Cursor
import rx.Observable
import rx.functions.Func1

class OnCallSponsorEpic(private val rpcApi: RpcApi) : AppStageEpic {
  override fun run(actionStream: Observable<Action>, storeCursor: Cursor<AppStageState>): Observable<Any> {
    return actionStream.flatMap(Func1 { action ->
      // the payload of a Kotlin action is its first value
      val values = if (action.isKotlinAction) action.values else null
      // Any action other than CallSponsor, Kotlin or not, reaches Observable.empty().
      val kotlinAction = values?.get(0) as? MeetingStateAction.CallSponsor
      kotlinAction?.let {
        // Each action starts its own request under the outer flatMap, and the attendee id taken
        // from the action is reused in both result actions.
        Observable.just(it)
          .switchMap(Func1 { (sponsorId, attendee): MeetingStateAction.CallSponsor ->
            rpcApi.requestRepCall(CallRequest.Sponsor(sponsorId, attendee.id())).flatMapObservable(Func1 { response ->
              Observable.just<MeetingStateAction>(MeetingStateAction.CallStarted(attendee.id(), response.callId))
            }).onErrorResumeNext(Func1 { ex ->
              Observable.just<MeetingStateAction>(MeetingStateAction.CallError(attendee.id(), ex))
            })
          })
          .map(KotlinActionMapper)
      } ?: Observable.empty()
    })
  }
}
