/*
 * Asks the server for a call's status when an UpdateCallStatus action arrives. It emits
 * CallStatusUpdated, which pairs the requested call id with the returned status. CallStatusUpdated
 * is the action that OnSetMeetingEndAlarmEpic reacts to when it schedules or cancels its end
 * alarm.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinActionMapper
import com.brivivel.android.app.data.tornezo.meta.isKotlinAction
import com.brivivel.android.app.model.attendee.CallStatusRequest
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.yheriatovych.tornezo.Action
import com.yheriatovych.tornezo.Cursor
import rx.Observable
import rx.functions.Func1

class OnCheckCallStatusEpic(private val rpcApi: RpcApi) : AppStageEpic {
  override fun run(actionStream: Observable<Action>, storeCursor: Cursor<AppStageState>): Observable<Any> {
    return actionStream.flatMap(Func1 { action ->
      // the payload of a Kotlin action is its first value
      val values = if (action.isKotlinAction) action.values else null
      val kotlinAction = values?.get(0) as? MeetingStateAction.UpdateCallStatus
      kotlinAction?.let {
        // A failed check maps to Observable.empty() rather than to an error action, unlike the call-request
        // epics.
        Observable.just(it)
          .switchMap(Func1 { (callId): MeetingStateAction.UpdateCallStatus ->
            rpcApi.checkCallStatus(CallStatusRequest(callId))
              .flatMapObservable(Func1 { status ->
                Observable.just<MeetingStateAction>(MeetingStateAction.CallStatusUpdated(callId, status))
              })
              .onErrorResumeNext(Func1 { Observable.empty() })
          })
          .map(KotlinActionMapper)
      } ?: Observable.empty()
    })
  }
}
