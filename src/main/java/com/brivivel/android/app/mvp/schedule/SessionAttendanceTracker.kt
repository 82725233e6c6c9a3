/*
 * Sends repeated session-enter events through KeenHelper while a session is open, and a leave
 * event when it closes. Coroutines run on the main dispatcher under one parent Job. startHeartbeat
 * stops any running loop before launching a new one. stopHeartbeat clears the send flag and
 * cancels the children.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.analytics.keen.KeenHelper
import com.brivivel.android.app.dagger.annotations.EventId
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

class SessionAttendanceTracker(@EventId private val eventId: String?,
                               private val attendeeProvider: UserAttendeeProvider,
                               private val keenHelper: KeenHelper) : CoroutineScope {

    /**
     * Read by the loop before each send, so clearing it ends the loop after its current delay.
     */
    private var sendHeartBeat = false
    private val job = Job()

    /**
     * Also needs a non-null event id and an attendee, so the loop ends once the attendee is gone.
     */
    private fun isAllowedToSendHeartbeat() = sendHeartBeat &&
            eventId != null &&
            attendeeProvider.attendee() != null

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun startHeartbeat(sessionId: String, scheduleId: String) {
        // stop existing heartbeat
        stopHeartbeat()

        // set permission to send
        sendHeartBeat = true

        // start dispatching on client side
        launch {

            // The first enter event is sent at once, and the conditions are checked again before
            // every later send.
            while (isAllowedToSendHeartbeat()) {
                keenHelper.sendSessionEnter(
                        sessionId,
                        scheduleId
                )

                // DELAY is 30000 ms, so events go out every 30 seconds, and cancelling during the
                // wait ends the loop at once.
                delay(DELAY)
            }
        }
    }


    /**
     * The leave event is sent even if no heartbeat was running, and the event id and attendee are
     * not checked.
     */
    fun stopHeartbeat(sessionId: String, scheduleId: String) {
        stopHeartbeat()

        keenHelper.sendSessionLeave(
                sessionId,
                scheduleId
        )
    }

    fun stopHeartbeat() {
        sendHeartBeat = false
        // cancel only running heartbeats so the scope stays usable for the next start
        job.cancelChildren()
    }

    companion object {
        const val DELAY = 30_000L
    }
}
