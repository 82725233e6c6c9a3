/*
 * Turns each CallExhibitor action into a rep-call request through RpcApi and answers it with one
 * follow-up action. On success that action is CallStarted with the server's call id, and on
 * failure it is CallError with the exception. Either result passes through KotlinActionMapper
 * before it joins the epic's output stream.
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

class OnCallExhibitorEpic(private val rpcApi: RpcApi) : AppStageEpic {
  override fun run(actionStream: Observable<Action>, storeCursor: Cursor<AppStageState>): Observable<Any> {
    return actionStream.flatMap(Func1 { action ->
      // the payload of a Kotlin action is its first value
      val values = if (action.isKotlinAction) action.values else null
      // Non-Kotlin actions and other action types cast to null and end in Observable.empty().
      val kotlinAction = values?.get(0) as? MeetingStateAction.CallExhibitor
      kotlinAction?.let {
        // The outer flatMap gives each action its own inner stream, so requests from separate
        // actions run side by side, and switchMap only ever sees this one item.
        Observable.just(it)
          .switchMap(Func1 { (exhibitorId, attendee): MeetingStateAction.CallExhibitor ->
            rpcApi.requestRepCall(CallRequest.Exhibitor(exhibitorId, attendee.id())).flatMapObservable(Func1 { response ->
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
