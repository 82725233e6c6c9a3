/*
 * Keeps a single exact wake-up alarm for the end of a stream in step with live-stream actions.
 * Clear cancels the alarm. UpdateInfo with a virtual session cancels it and, for a time-limited
 * finite stream, sets it again. Neither epic emits actions.
 */
package com.brivivel.android.app.data.tornezo.meta

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.brivivel.android.app.R
import com.brivivel.android.app.data.tornezo.AppStageEpic
import com.brivivel.android.app.model.features.items.getStream
import com.brivivel.android.app.model.features.items.endTimeRelativeTo
import com.brivivel.android.app.model.features.items.getMinutesAfterSession
import com.brivivel.android.app.model.features.items.isFinite
import com.brivivel.android.app.model.features.items.isLimitedInTime
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import rx.Observable

class LiveStreamStateEpics(){

    private fun getAlarmManager(context: Context): AlarmManager {
        return context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    /**
     * Request code 0, the action and the package are the same on every call, so the result matches
     * the alarm already set and cancel can find it.
     */
    private fun getSessionEndIntent(context: Context): PendingIntent {
        return PendingIntent.getBroadcast(context, 0,
                Intent(context.getString(R.string.stream_end_action)).setPackage(context.packageName),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * performs following logic on session clear
     * - cancels the pending session end alarm
     */
    fun onSessionClear(context: Context): AppStageEpic {
        return KotlinAction.createAppStageEpic<LiveStreamAction.Clear> { actions, _ ->
            actions.switchMap {
                val manager = getAlarmManager(context)
                manager.cancel(getSessionEndIntent(context))
                Observable.empty()
            }
        }
    }

    /**
     * performs following logic on stream info update
     * - cancels the pending session end alarm if info is a virtual session
     * - schedules the session end alarm if the session stream is limited in time and finite
     */
    fun onSessionLive(context: Context): AppStageEpic {
        return KotlinAction.createAppStageEpic<LiveStreamAction.UpdateInfo> { actions, _ ->
            actions.switchMap { param ->
                val info = param.info
                // Meeting and None infos leave any existing alarm as it is.
                if (info is LiveStreamInfo.VirtualSession) {
                    val manager = getAlarmManager(context)
                    val intent = getSessionEndIntent(context)
                    // Cancelled first so that a previous session's alarm cannot fire if this
                    // session gets no new one.
                    manager.cancel(intent)

                    val session = info.session
                    val stream = session.getStream()
                    // Without a stream, or if the stream is unlimited or not finite, the alarm
                    // stays cancelled.
                    if (stream != null) {
                        if(stream.isLimitedInTime() && stream.isFinite()) {
                            // The session end is read in the device's default zone.
                            val zone = ZoneId.systemDefault();
                            // For example, an end of 18:00 local with 15 minutes after the session
                            // triggers at 18:15 local, converted to epoch millis.
                            manager.setExact(AlarmManager.RTC_WAKEUP,
                                    DateTimeUtils.toDate(ZonedDateTime.of(session
                                            .endTimeRelativeTo(zone)
                                            .plusMinutes(stream
                                                    .getMinutesAfterSession()), zone)
                                            .toInstant()).time,
                                    intent)
                        }
                    }
                }
                // Emits nothing, so no follow-up action is dispatched.
                Observable.empty()
            }
        }
    }
}
