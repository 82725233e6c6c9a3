/*
 * Drives the meeting features through the app's own store and checks the results in the state, the
 * persister, RpcApi answers and Robolectric's shadow AlarmManager. Each test dispatches actions to
 * appStageStore and uses awaitOnMain to wait until the asynchronous epics have changed the state.
 * The call test links a call's InProgress end time to a scheduled alarm. Either firing that alarm
 * or dispatching EndCall ends the call on the server and removes the alarm. The live-stream tests
 * link a session's end to an alarm in the same way, and the web-player test reaches that alarm
 * through MainActivity's session screen.
 */
package com.brivivel.android.app.data

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.brivivel.android.app.R
import com.brivivel.android.app.StandIns.awaitOnMain
import com.brivivel.android.app.activities.MainActivity
import com.brivivel.android.app.fragments.schedule.SessionFragment
import com.brivivel.android.app.fragments.schedule.WebPlayerFragment
import com.brivivel.android.app.data.tornezo.meta.LiveStreamAction
import com.brivivel.android.app.data.tornezo.meta.LiveStreamInfo
import com.brivivel.android.app.model.features.guide.allSessions
import com.brivivel.android.app.utils.Utils
import java.time.Instant
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.StandIns
import com.brivivel.android.app.data.tornezo.MeetNowAttendeesAction
import com.brivivel.android.app.data.tornezo.MeetNowOrganizationsAction
import com.brivivel.android.app.data.tornezo.MeetingStateAction
import com.brivivel.android.app.meetings.CallDurationManager
import com.brivivel.android.app.model.attendee.CallStatus
import com.brivivel.android.app.model.attendee.CallStatusRequest
import com.brivivel.android.app.persistance.StorageKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Meet-now, calls and live streams through the app's store, epics and RpcApi, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class MeetingJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIns() = StandIns.start()
    }

    /**
     * JUnit builds a new instance for each test, so these fields read the application that
     * Robolectric creates for that test, together with its component and store.
     */
    private val app = RuntimeEnvironment.getApplication() as BaseBrivivelApplication
    private val component = app.component
    private val store = component.appStageStore
    /**
     * The shadow lets a test read the next scheduled alarm and fire it at once, instead of waiting
     * for its time.
     */
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Test
    fun representativesAvailableOrganizationsAndTheBannerHiddenForGood() {
        // This is a function rather than a value, so each use reads the store's current state
        // after the awaited actions instead of a snapshot.
        val representatives = { store.state.meetNowRepresentatives() }
        // Both reloads run at once, keyed by feature and organization id; the wait ends only when
        // the reloading set is empty, so both have finished.
        store.dispatch(MeetNowAttendeesAction.ReloadExhibitors("exhibitors", "x1"))
        store.dispatch(MeetNowAttendeesAction.ReloadSponsors("sponsors", "sp1"))
        awaitOnMain { representatives().reloading.isEmpty() }
        // Reloading x2 under the sponsors feature is expected to fail; the failure is kept under
        // the organization id, as the errors check below shows.
        store.dispatch(MeetNowAttendeesAction.ReloadExhibitors("sponsors", "x2"))
        awaitOnMain { representatives().reloading.isEmpty() }
        assertEquals(listOf("a2"), representatives().representatives["x1"]!!.map { it.attendee.id() })
        // The order counts here: a3 comes before a2 for sp1.
        assertEquals(listOf("a3", "a2"), representatives().representatives["sp1"]!!.map { it.attendee.id() })
        assertEquals(setOf("x2"), representatives().errors.keys)

        store.dispatch(MeetNowOrganizationsAction.LoadAvailable("sponsors"))
        store.dispatch(MeetNowOrganizationsAction.LoadAvailable("exhibitors"))
        // Only the exhibitors load is awaited; the sponsors load, dispatched first, is then
        // expected to be finished too.
        awaitOnMain { store.state.meetNowOrganizations().features["exhibitors"]?.reloading == false }
        assertEquals(false, store.state.meetNowOrganizations().features["sponsors"]!!.reloading)
        assertEquals(listOf("x1"), store.state.meetNowOrganizations().features["exhibitors"]!!.availableOrganizations)

        // RestoreBanner shows the banner. HideBanner then stores false under NEED_MEET_NOW_LABEL,
        // and a later RestoreBanner leaves the banner hidden. The checks after it run without
        // waiting, so both actions must take effect at once.
        store.dispatch(MeetNowOrganizationsAction.RestoreBanner)
        awaitOnMain { store.state.meetNowOrganizations().showBanner }
        store.dispatch(MeetNowOrganizationsAction.HideBanner)
        store.dispatch(MeetNowOrganizationsAction.RestoreBanner)
        assertEquals(false, component.persister.load(StorageKeys.NEED_MEET_NOW_LABEL))
        assertFalse(store.state.meetNowOrganizations().showBanner)
    }

    @Test
    fun callARepresentativePollItsStatusWithAnAlarmAtTheMeetingsEndThatEndsTheCallAndThatEndingTheCallCancels() {
        val meeting = { store.state.meetingState() }
        // The representative is fetched synchronously through RpcApi, so the call actions get a
        // real attendee.
        val representative = component.rpcApi.attendeeFetch("a2").toBlocking().value()
        // Calling x1 as a sponsor is expected to fail, so the test waits only for the state's
        // error.
        store.dispatch(MeetingStateAction.CallSponsor("x1", representative))
        awaitOnMain { meeting().error != null }

        // Each use starts a new call to x1 as an exhibitor and waits for its callInfo. It then
        // asks for the call's status, waits until the end alarm is scheduled, and returns the call
        // id.
        val call = {
            store.dispatch(MeetingStateAction.CallExhibitor("x1", representative))
            awaitOnMain { meeting().callInfo != null }
            store.dispatch(MeetingStateAction.UpdateCallStatus(meeting().callInfo!!.callId))
            awaitOnMain { alarms.peekNextScheduledAlarm() != null }
            meeting().callInfo!!.callId
        }
        val callId = call()
        // The InProgress status carries the meeting's end time, which is the time the alarm is set
        // for. The alarm's PendingIntent carries ACTION_MEETING_END.
        val end = (meeting().callInfo!!.status as CallStatus.InProgress).endTime
        assertEquals(end, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
        assertEquals(CallDurationManager.ACTION_MEETING_END, shadowOf(alarms.peekNextScheduledAlarm()!!.operation).savedIntent.action)

        // Ending the call locally clears calleeInfo, makes the server answer Ended for that id,
        // and cancels the end alarm.
        store.dispatch(MeetingStateAction.EndCall("a2"))
        awaitOnMain { meeting().calleeInfo == null }
        assertEquals(CallStatus.Ended, component.rpcApi.checkCallStatus(CallStatusRequest(callId)).toBlocking().value())
        awaitOnMain { alarms.peekNextScheduledAlarm() == null }

        val ended = call()
        // This time the alarm ends the call, with the same result on the server.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        awaitOnMain { meeting().calleeInfo == null }
        assertEquals(CallStatus.Ended, component.rpcApi.checkCallStatus(CallStatusRequest(ended)).toBlocking().value())

        // the server refuses to end a call it doesn't know, and the call still ends here
        val known = call()
        // CallStarted swaps the state's call id for one the server doesn't know, so the following
        // EndCall goes to the server with that id.
        store.dispatch(MeetingStateAction.CallStarted("a2", "unknown"))
        store.dispatch(MeetingStateAction.EndCall("a2"))
        awaitOnMain { meeting().calleeInfo == null }
        // The call that was really started is then ended directly through RpcApi, and the test
        // waits for the answer.
        component.rpcApi.endCall(CallStatusRequest(known)).await()
    }

    @Test
    fun aLiveSessionLimitedInTimeHasAnAlarmAtItsEndThatClearsTheStreamAndThatClearingTheStreamCancels() {
        // The schedule loads asynchronously, so the session can only be read once
        // getScheduleForSession returns a schedule.
        awaitOnMain { component.scheduleProvider.getScheduleForSession("s1") != null }
        val session = component.scheduleProvider.getScheduleForSession("s1")!!.allSessions().first { it.id() == "s1" }
        // The alarm and the in-progress flag are checked right after this dispatch, without
        // waiting, so UpdateInfo sets both at once.
        store.dispatch(LiveStreamAction.UpdateInfo(LiveStreamInfo.VirtualSession(session, "ev1")))
        // the keynote ends at 10:00 in Berlin, and its stream 15 minutes later
        assertEquals(Instant.parse("2030-05-20T08:15:00Z").toEpochMilli(), alarms.peekNextScheduledAlarm()!!.triggerAtTime)
        assertTrue(component.liveStreamProvider.isLiveStreamInProgress("ev1"))
        // Firing the end alarm clears the ev1 stream.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        awaitOnMain { !component.liveStreamProvider.isLiveStreamInProgress("ev1") }

        store.dispatch(LiveStreamAction.UpdateInfo(LiveStreamInfo.VirtualSession(session, "ev1")))
        // stopAndClear also removes the alarm that the second UpdateInfo scheduled.
        component.liveStreamProvider.stopAndClear()
        assertNull(alarms.peekNextScheduledAlarm())
        assertFalse(component.liveStreamProvider.isLiveStreamInProgress("ev1"))
    }

    @Test
    fun webPlayerOpenedFromTheSessionLoadsTheStreamShowsOnceReadyReportsPlaybackSeekAndEndAndClosesAtTheStreamsEnd() {
        // This runs before the activity is built, so MainActivity starts with ev1 already recorded
        // in the app preferences.
        Utils.eventOpened("ev1", component.appPreferences())
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen.get().switchContent(SessionFragment.newInstance("s1"))
        // idle runs the tasks posted to the main looper. The waits call it on each check because
        // the session view appears only after those tasks run.
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        awaitOnMain { idle(); screen.get().findViewById<View>(R.id.session_stream)?.visibility == View.VISIBLE }
        // Clicking the stream view puts the player fragment into content_frame and starts the ev1
        // stream.
        screen.get().findViewById<View>(R.id.session_stream).performClick()
        idle()
        assertTrue(component.liveStreamProvider.isLiveStreamInProgress("ev1"))
        val player = screen.get().supportFragmentManager.findFragmentById(R.id.content_frame)!!.view as WebView
        // Robolectric runs no page JavaScript, so the test only checks that the page calls
        // WebPlayer.onLoadPlayer(). It then calls that interface method itself.
        assertTrue(shadowOf(player).lastLoadDataWithBaseURL.data.contains("WebPlayer.onLoadPlayer()"))
        val page = shadowOf(player).getJavascriptInterface("WebPlayer") as WebPlayerFragment.PageCallbacks
        page.onLoadPlayer()
        idle()
        // The stream address reaches play() as a JSON string, with its slashes escaped.
        assertEquals("play(\"https:\\/\\/streams.example\\/keynote.m3u8\")", shadowOf(player).lastEvaluatedJavascript)
        // The player stays invisible until the page reports onWebPlayerInitialized.
        assertEquals(View.INVISIBLE, player.visibility)
        page.onWebPlayerInitialized()
        idle()
        assertEquals(View.VISIBLE, player.visibility)
        // The seek is reported in whole seconds, as the checks below show: 3.5 becomes "3" and
        // 42.25 becomes "42". The play event that follows reports 42, the position after the seek.
        page.onVideoSeek(3.5f, 42.25f)
        page.onPlaybackStarted()
        page.onVideoEnd()
        idle()
        // Each of up to 50 tries pauses and resumes the activity and then sleeps 200 ms, about 10
        // s in all. It stops as soon as keen has received an event containing video.end.
        val sent = { (1..50).any { screen.pause().resume(); Thread.sleep(200); StandIns.keen.received().any { it.contains("video.end") } } }
        assertTrue(sent())
        val reported = StandIns.keen.received().joinToString()
        for (pair in listOf("video.seek", "\"fromSeconds\":\"3\"", "\"toSeconds\":\"42\"", "video.play", "\"seconds\":\"42\"")) {
            assertTrue(pair, reported.contains(pair))
        }
        // the keynote's stream is limited in time: at its end the player closes
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        // After the alarm, content_frame no longer holds the player, and the ev1 stream is no
        // longer in progress.
        awaitOnMain { screen.get().supportFragmentManager.findFragmentById(R.id.content_frame) !is WebPlayerFragment }
        assertFalse(component.liveStreamProvider.isLiveStreamInProgress("ev1"))
    }
}
