/*
 * Runs the schedule's screens, and one presenter wired by hand, in a MainActivity under
 * Robolectric, with the servers that StandIns.start brings up once per class. Each test builds its
 * own activity in its fields; the menu's first screen is a ScheduleFragment, which most helpers
 * wait for before acting. useSchedule waits for the first config load, then dispatches the seed's
 * config with revision "2" and an edited first feature, as if the server had sent it; openSchedule
 * then swaps in a new ScheduleFragment. The presenter test gives ScheduleDayPresenterImpl a
 * recording View and its own RpcApi. keenSaw checks which events have reached StandIns.keen.
 */
package com.brivivel.android.app.mvp.schedule

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.StandIns
import com.brivivel.android.app.StandIns.awaitOnMain
import com.brivivel.android.app.activities.MainActivity
import com.brivivel.android.app.data.tornezo.AppConfigs
import com.brivivel.android.app.data.tornezo.AppSettings
import com.brivivel.android.app.fragments.schedule.ScheduleFragment
import com.brivivel.android.app.fragments.schedule.SessionFragment
import com.brivivel.android.app.fragments.timeline.TimelineFragment
import com.brivivel.android.app.model.config.AppStageConfig
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.profile.Profile
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.model.settings.HubSettings
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.utils.Reminder
import com.brivivel.android.app.utils.Utils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import standin.RpcServer
import java.io.File
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** The schedule's jobs through its screens, or its presenters as the app joins them, against the stand-in's schedule. */
@RunWith(RobolectricTestRunner::class)
class ScheduleJobsTest {

    companion object {
        /**
         * Runs once before any test in the class, so every test shares the same servers.
         */
        @BeforeClass
        @JvmStatic
        fun startStandIns() = StandIns.start()
    }

    /**
     * JUnit builds a new instance for each test, so these fields give each test a fresh activity,
     * started and resumed by setup().
     */
    private val component = (RuntimeEnvironment.getApplication() as BaseBrivivelApplication).component
    /**
     * The controller is kept so keenSaw can pause and resume the activity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val content get() = activity.supportFragmentManager.findFragmentById(R.id.content_frame)


    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Unlike the helper in RegistrationJobs, this throws when the view is missing instead of
     * giving an empty list.
     */
    private fun View.texts(id: Int) = findViewById<ViewGroup>(id).let { list -> (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() } }

    /** The app's config with the schedule as the test needs it, as if the server had sent it. */
    private fun useSchedule(edit: (JsonObject) -> Unit) {
        // Waits for the first config and the end of loading, so this dispatch comes after them.
        awaitOnMain { component.appConfigsProvider.appStageConfig != null && !component.appStageStore.state.configs().loading() }
        val app = JsonParser.parseString(File("stubs/standin/backend.json").readText()).asJsonObject["app"].asJsonObject
        // Every call sets the same revision, so successive calls within one test differ only in
        // their content.
        app.addProperty("revision", "2")
        edit(app["events"].asJsonArray[0].asJsonObject["features"].asJsonArray[0].asJsonObject)
        component.appStageStore.dispatch(AppConfigs.actions.updated(component.gson.fromJson(app, AppStageConfig::class.java)))
    }

    private fun JsonObject.ticket(index: Int) = this["registration"].asJsonObject["tickets"].asJsonArray[index].asJsonObject

    /** The schedule with that id, once the menu has opened the event's first feature, the schedule. */
    private fun openSchedule(featureId: String = "schedule"): ScheduleFragment {
        // The menu's schedule must be in place first; the new one is switched in after it.
        awaitOnMain { content is ScheduleFragment }
        val schedule = ScheduleFragment.newInstance(featureId)
        activity.switchContent(schedule)
        // Identity (===) keeps the menu's schedule from satisfying the wait; a non-null view means
        // the new fragment's view has been created.
        awaitOnMain { content === schedule && schedule.view != null }
        return schedule
    }

    private fun sessionRows(schedule: ScheduleFragment): List<String> {
        val list = schedule.view!!.findViewById<ListView>(R.id.sessions)
        // Each row is the adapter item's toString, e.g. "09:00 Opening keynote"; a list without an
        // adapter gives no rows.
        return (0 until (list.adapter?.count ?: 0)).map { list.adapter.getItem(it).toString() }
    }

    @Test
    fun menuOpensTheScheduleWithItsDaysSessionsInTheDisplayZoneAndTheTicketsOwnSessions() {
        awaitOnMain { content is ScheduleFragment }
        val opened = content
        // The first basic feature reopens the schedule as a new fragment, so the wait also
        // requires a fragment other than the one that was open.
        activity.findViewById<ViewGroup>(R.id.basic_features).getChildAt(0).performClick()
        awaitOnMain { content !== opened && (content as? ScheduleFragment)?.let { sessionRows(it).size == 2 } == true }
        val schedule = content as ScheduleFragment
        val root = schedule.view!!
        assertEquals(listOf("2030-05-20", "2030-05-21"), root.texts(R.id.days))
        assertEquals(listOf("09:00 Opening keynote", "10:30 Hands-on lab"), sessionRows(schedule))
        // two tickets: the one shown can be changed
        assertEquals("Times in Europe/Berlin, ticket Full pass", root.text(R.id.personal_info))
        // The mode switcher is shown while its full-mode button is disabled.
        assertTrue(root.shown(R.id.mode_switcher) && !root.findViewById<View>(R.id.mode_full).isEnabled)

        root.findViewById<View>(R.id.mode_personal).performClick()
        // Personal mode narrows the day to the ticket's own sessions: only the keynote.
        awaitOnMain { sessionRows(schedule) == listOf("09:00 Opening keynote") }
        root.findViewById<ViewGroup>(R.id.days).getChildAt(1).performClick()
        awaitOnMain { schedule.view!!.shown(R.id.empty_message) }
        // Day two holds none of Full pass's sessions, so the empty message names the ticket.
        assertEquals("No sessions of ticket Full pass on this day", schedule.view!!.text(R.id.empty_message))
        assertTrue(!root.shown(R.id.notification))
    }

    @Test
    fun nowScrollsToTodayItsTooltipShowsOnceAndTheSelectedDayIsRestored() {
        val today = LocalDate.now(ZoneId.of("Europe/Berlin"))
        // Day i moves to today + i, and each session keeps its time of day: substring(10) cuts the
        // date from "2030-05-21T16:30", leaving "T16:30", which follows the new date.
        useSchedule { schedule ->
            schedule["days"].asJsonArray.forEachIndexed { i, day ->
                val date = today.plusDays(i.toLong()).toString()
                day.asJsonObject.addProperty("date", date)
                day.asJsonObject["sessions"].asJsonArray.forEach { session ->
                    for (time in listOf("startTime", "endTime")) {
                        session.asJsonObject.addProperty(time, date + session.asJsonObject[time].asString.substring(10))
                    }
                }
            }
        }
        // the schedule that the menu opened shows the tooltip, the next one doesn't
        awaitOnMain { (content as? ScheduleFragment)?.view?.shown(R.id.now_tooltip) == true }
        // The second schedule opens on today and shows the now button without the tooltip.
        var schedule = openSchedule()
        awaitOnMain { schedule.selectedDate() == today }
        assertTrue(schedule.view!!.shown(R.id.now_button) && !schedule.view!!.shown(R.id.now_tooltip))

        schedule.view!!.findViewById<ViewGroup>(R.id.days).getChildAt(1).performClick()
        // Clicking a day selects it at once, with no wait.
        assertEquals(today.plusDays(1), schedule.selectedDate())
        schedule = openSchedule()
        // A new schedule reopens on the day selected in the last one.
        awaitOnMain { schedule.selectedDate() == today.plusDays(1) }
        schedule.view!!.findViewById<View>(R.id.now_button).performClick()
        assertEquals(today, schedule.selectedDate())
    }

    @Test
    fun bannersAndPreRegistrationStatesFollowTheTicketAndPullToRefreshReloadsConfigAndSeats() {
        // An empty tickets list gives the no-ticket banner.
        useSchedule { it["registration"].asJsonObject.add("tickets", JsonArray()) }
        val schedule = openSchedule()
        val root = schedule.view!!
        awaitOnMain { root.shown(R.id.notification) }
        assertEquals("You have no ticket for this schedule", root.text(R.id.notification_text))
        root.findViewById<View>(R.id.notification_dismiss).performClick()
        awaitOnMain { !root.shown(R.id.notification) }

        // Rebuilt from the seed, the ticket is back; with modification closed, a banner shows
        // again after the dismissal, with a different text.
        useSchedule { it["registration"].asJsonObject.addProperty("modificationEnabled", false) }
        awaitOnMain { root.shown(R.id.notification) && root.text(R.id.notification_text) == "Your sessions can no longer be changed" }
        // Neither registered nor launched: a state message replaces the day list.
        useSchedule { it.ticket(0).addProperty("isRegisteredForSessions", false); it.ticket(0).addProperty("sessionRegistrationLaunched", false) }
        awaitOnMain { root.shown(R.id.state_message) && !root.shown(R.id.days) }
        assertEquals("Session registration has not opened yet", root.text(R.id.state_message))
        // Launched but not registered: the message asks to register with the ticket.
        useSchedule { it.ticket(0).addProperty("isRegisteredForSessions", false) }
        awaitOnMain { root.text(R.id.state_message) == "Register for sessions with your ticket Full pass" }

        // pulled: the server's config and the seats taken come back
        schedule.presenter.reload()
        // Reloading brings back the server's unedited config, so the days return.
        awaitOnMain { !root.shown(R.id.state_message) && root.shown(R.id.days) && !root.shown(R.id.loading) }
        // Taken seats per session id: s1 has 2 of 100 taken (98 left) and s3 has 1 of 1 (0 left),
        // as the session screens show.
        awaitOnMain { component.appStageStore.state.schedules().sessionsStats == mapOf("s1" to 2, "s3" to 1) }
    }

    @Test
    fun anEmptyDayWithoutATicketAsksForTheProfileWhoseUserLogsOut() {
        useSchedule { it["registration"].asJsonObject.add("tickets", JsonArray()) }
        component.userProfileProvider.reload()
        awaitOnMain { component.userProfileProvider.profile() != null }
        // An RpcServer of its own over the seed file, apart from the app's back end.
        val ownBackend = RpcApi(OkHttpClient(), Gson(), RpcServer(Path.of("stubs/standin/backend.json")).url())
        val shown = mutableListOf<String>()
        val view = object : ScheduleDayPresenter.View {
            override fun onSessionListUpdated(sessions: List<Session>, displayTimezone: ZoneId) = Unit
            override fun onSessionsEmpty() { shown += "empty" }
            override fun onProfileRequired(profile: Profile) { shown += "profile " + profile.email() }
            override fun onNoTicketSessions(modificationDisabled: Boolean, ticket: RegistrationTicket) { shown += "ticket" }
            override fun onRegistrationEnabled(enabled: Boolean) = Unit
            override fun onAppStageConfigChanged(revision: String) = Unit
            override fun onLoggedOut() { shown += "logged out" }
        }
        val presenter = ScheduleDayPresenterImpl(component.appConfigsProvider, component.scheduleProvider,
                component.userProfileProvider, component.scheduleConfigsProvider, ownBackend)
        // The seed's days are 2030-05-20 and 21, so 2030-05-22 is empty; without a ticket, the
        // presenter reports that it needs the profile, and not "empty".
        presenter.attachView(view, LocalDate.of(2030, 5, 22), "schedule")
        awaitOnMain { shown == listOf("profile ada@example.org") }
        presenter.logout()
        awaitOnMain { "logged out" in shown }
        // After logout, the presenter's back end has no profile left.
        assertNull(ownBackend.profile().toBlocking().value())
    }

    @Test
    fun withoutAScheduleTheTimelineOpens() {
        awaitOnMain { content is ScheduleFragment }
        // "attendees" is a feature but not a schedule, so the timeline opens instead.
        activity.switchContent(ScheduleFragment.newInstance("attendees"))
        awaitOnMain { content is TimelineFragment }
    }

    /** Keen's collector has the text, once the screen has paused and sent what was queued. */
    private fun keenSaw(text: String) = awaitOnMain {
        // Each poll pauses and resumes again, sending whatever is queued, until any received
        // payload contains the text.
        controller.pause().resume()
        StandIns.keen.received().any { it.contains(text) }
    }

    @Test
    fun aFullSessionReadsFullWithoutWaitingForTheSeatsPoll() {
        // the design clinic's one seat is taken on the back end
        useSchedule { it["days"].asJsonArray[1].asJsonObject["sessions"].asJsonArray[0].asJsonObject.addProperty("capacity", 1) }
        val opened = System.nanoTime()
        activity.switchContent(SessionFragment.newInstance("s3"))
        awaitOnMain { (content as? SessionFragment)?.view?.text(R.id.registration_state) == "FULL on Full pass, 0 of 1 seats left" }
        // The nine-second bound is what shows that FULL came without waiting for a later seats
        // poll.
        assertTrue(System.nanoTime() - opened < TimeUnit.SECONDS.toNanos(9))
    }

    @Test
    fun sessionScreenShowsRegistrationReminderTicketsPollsChatAndRecommendationsAndReportsAttendance() {
        Utils.eventOpened("ev1", component.appPreferences())
        component.userProfileProvider.reload()
        awaitOnMain { component.userAttendeeProvider.attendee() != null }
        val schedule = openSchedule()
        awaitOnMain { sessionRows(schedule).isNotEmpty() }
        // The first row is the keynote, s1.
        schedule.view!!.findViewById<ListView>(R.id.sessions).performItemClick(null, 0, 0)
        awaitOnMain { (content as? SessionFragment)?.view?.findViewById<LinearLayout>(R.id.recommended)?.childCount == 2 }
        val root = content!!.view!!
        assertEquals("Opening keynote", root.text(R.id.session_title))
        assertEquals("Held by: Full pass, Workshop pass", root.text(R.id.session_tickets))
        awaitOnMain { root.texts(R.id.polls) == listOf("Was the keynote useful?") && root.text(R.id.session_chat) == "Session chat" }
        // recommended: not the bookmarked session, as many as are to be seen
        val recommended = root.findViewById<ViewGroup>(R.id.recommended)
        // In each recommendation row, child 0 is the title.
        assertEquals(listOf("Hands-on lab", "Closing panel"), (0 until 2).map { ((recommended.getChildAt(it) as ViewGroup).getChildAt(0) as TextView).text.toString() })
        // each one shown is its own view's target
        for (shown in listOf("s2", "s4")) StandIns.keenEvent(controller, "action", "recommendations.view", "sourceId", "s1", "targetId", shown)
        keenSaw("session.enter")

        awaitOnMain { root.text(R.id.registration_state) == "REGISTERED_INCLUDED on Full pass, 98 of 100 seats left" }
        awaitOnMain { root.text(R.id.reminder_button) == "Reminder: NONE" }
        // A tap moves the reminder from NONE to MINUTES_5 and stores it as the schedule config's
        // default reminder.
        root.findViewById<View>(R.id.reminder_button).performClick()
        awaitOnMain { root.text(R.id.reminder_button) == "Reminder: MINUTES_5" }
        assertEquals(Reminder.MINUTES_5, component.appStageStore.state.schedules().findConfig("schedule").defaultReminder)
        // hub settings that change off the main thread reach the screen on it
        val talk = HubSettings().apply { sessionChatEnabled = true; showSessionRecommendations = true; featuresLabels = mapOf("session_activity" to "Talk") }
        // The dispatch runs on another thread, which is joined; the screen still shows the old
        // label until the main looper runs.
        thread { component.appStageStore.dispatch(AppSettings.actions.updated(talk)) }.join()
        assertEquals("Session chat", root.text(R.id.session_chat))
        awaitOnMain { root.text(R.id.session_chat) == "Talk" }

        (recommended.getChildAt(1) as ViewGroup).getChildAt(1).performClick()
        ((recommended.getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
        awaitOnMain { (content as? SessionFragment)?.view?.text(R.id.session_title) == "Hands-on lab" }
        keenSaw("session.leave")
        keenSaw("recommendations.click")
        // back on the first session, what was discarded stays away
        activity.supportFragmentManager.popBackStackImmediate()
        // Back on the keynote, only one recommendation is left of the two.
        awaitOnMain { (content as? SessionFragment)?.view?.findViewById<ViewGroup>(R.id.recommended)?.childCount == 1 }
    }
}
