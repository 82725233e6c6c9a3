/*
 * Keeps one exact wall-clock alarm in step with the status of the current call. For each
 * CallStatusUpdated whose call id matches the one in the store, it cancels the scheduled end
 * broadcast. If the status is InProgress, it then sets the broadcast again for that status's
 * endTime. Updates for any other call id are ignored, and the epic emits no actions.
 */
package com.brivivel.android.app.data.tornezo

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import com.brivivel.android.app.data.tornezo.meta.KotlinActionMapper
import com.brivivel.android.app.data.tornezo.meta.isKotlinAction
import com.brivivel.android.app.meetings.CallDurationManager
import com.brivivel.android.app.model.attendee.CallStatus
import com.yheriatovych.tornezo.Action
import com.yheriatovych.tornezo.Cursor
import rx.Observable
import rx.functions.Func1

class OnSetMeetingEndAlarmEpic(private val context: Context) : AppStageEpic {
  override fun run(actionStream: Observable<Action>, storeCursor: Cursor<AppStageState>): Observable<Any> {
    return actionStream.flatMap(Func1 { action ->
      // the payload of a Kotlin action is its first value
      val values = if (action.isKotlinAction) action.values else null
      val kotlinAction = values?.get(0) as? MeetingStateAction.CallStatusUpdated
      kotlinAction?.let {
        Observable.just(it)
          .switchMap(Func1 { (callId, status): MeetingStateAction.CallStatusUpdated ->
            val meetingState = storeCursor.state.meetingState()
            if (meetingState.callInfo?.callId == callId) {
              // The broadcast is rebuilt with the same intent, the app's own package and request
              // code 0 each time. That way cancel matches the alarm set by an earlier update, and
              // the next setExact replaces it.
              val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
              val pendingIntent = PendingIntent.getBroadcast(context, 0,
                CallDurationManager.createEndIntent(true).setPackage(context.packageName), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
              alarms.cancel(pendingIntent)
              (status as? CallStatus.InProgress)?.let { status ->
                alarms.setExact(AlarmManager.RTC_WAKEUP, status.endTime, pendingIntent)
              }
            }
            // Observable.empty() is returned on every path; the alarm is the only effect.
            Observable.empty<Any>()
          })
          .map(KotlinActionMapper)
      } ?: Observable.empty()
    })
  }
}
