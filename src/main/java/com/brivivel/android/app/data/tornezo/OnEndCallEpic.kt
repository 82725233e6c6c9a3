/*
 * Ends a call when an EndCall action names the callee the store currently holds. It asks the
 * server to end the active call, if there is one, and then emits CallEnded for that callee. An
 * action naming any other callee produces nothing.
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

class OnEndCallEpic(private val rpcApi: RpcApi): AppStageEpic {
  override fun run(actionStream: Observable<Action>, storeCursor: Cursor<AppStageState>): Observable<Any> {
    return actionStream.flatMap(Func1 { action ->
      // the payload of a Kotlin action is its first value
      val values = if (action.isKotlinAction) action.values else null
      val kotlinAction = values?.get(0) as? MeetingStateAction.EndCall
      kotlinAction?.let {
        Observable.just(it)
          .switchMap(Func1 { (calleeId): MeetingStateAction.EndCall ->
            val meetingState = storeCursor.state.meetingState()
            // The state is read when the action is handled, so an EndCall for a callee who is no
            // longer current, for example after a newer call replaced it, is dropped.
            if (meetingState.calleeInfo?.callee?.id() == calleeId) {
              val callId = meetingState.callInfo?.callId
              if (callId != null) {
                // With onErrorComplete, a failed end request counts as done, so CallEnded follows
                // whether or not the server call succeeds.
                rpcApi.endCall(CallStatusRequest(callId)).onErrorComplete()
                  .andThen(Observable.just(MeetingStateAction.CallEnded(calleeId)))
              } else {
                // If a callee is set but there is no call id yet, no server request is made and
                // CallEnded is emitted at once.
                Observable.just<MeetingStateAction>(MeetingStateAction.CallEnded(calleeId))
              }
            } else {
              Observable.empty()
            }
          })
          .map(KotlinActionMapper)
      } ?: Observable.empty()
    })
  }
}
