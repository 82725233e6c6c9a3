/*
 * Drives ticket and session registration through MainActivity's screens under Robolectric, each
 * test starting from the schedule that the menu opens. RegistrationJobs gives its two subclasses
 * shared helpers: openSchedule builds a fresh MainActivity, waits until its schedule is shown and
 * configs and settings are loaded, then calls useSchedule. useSchedule rereads backend.json, lets
 * the test edit the first feature of the first event, and dispatches the result to appStageStore
 * as an updated config. Tests then read and tap TextView rows, confirm the latest AlertDialog by
 * its message and wait for toasts. dispatched must be called before the step whose store actions
 * are to be checked, because it records only from then on.
 */
package com.brivivel.android.app.mvp.schedule

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.StandIns.awaitOnMain
import com.brivivel.android.app.activities.MainActivity
import com.brivivel.android.app.data.tornezo.AppConfigs
import com.brivivel.android.app.data.tornezo.ReminderInfo
import com.brivivel.android.app.fragments.OwnBackendJobs
import com.brivivel.android.app.fragments.schedule.RegistrationCompletedFragment
import com.brivivel.android.app.fragments.schedule.ScheduleFragment
import com.brivivel.android.app.fragments.schedule.SessionFragment
import com.brivivel.android.app.fragments.schedule.TicketRegistrationFragment
import com.brivivel.android.app.model.config.AppStageConfig
import com.brivivel.android.app.utils.Reminder
import com.brivivel.android.app.utils.Utils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.yheriatovych.tornezo.Action
import com.yheriatovych.tornezo.Dispatcher
import com.yheriatovych.tornezo.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** Ticket and session registration through the screens, on a back end of each class's own, from the schedule that the menu opens. */
abstract class RegistrationJobs : OwnBackendJobs() {
    /**
     * A getter, so each read takes the component from the application that Robolectric has set up
     * for the running test.
     */
    val component get() = (RuntimeEnvironment.getApplication() as BaseBrivivelApplication).component
    /**
     * Looked up again on every read, so awaitOnMain conditions see a replaced fragment; it is null
     * while content_frame holds nothing.
     */
    val content get() = activity.supportFragmentManager.findFragmentById(R.id.content_frame)

    /** The seed's schedule, changed as the test needs, as if the server had sent it. */
    fun useSchedule(edit: (JsonObject) -> Unit) {
        // The seed is reread on every call, so edits never pile up: each call gives the seed plus
        // only its own edit. In aChangeIsRefusedOnceClosed..., the second useSchedule call drops
        // the stale access token set by the first.
        val app = JsonParser.parseString(File("stubs/standin/backend.json").readText()).asJsonObject["app"].asJsonObject
        // The edit receives events[0].features[0]; ticket(), "days" and "registration" are all
        // looked up inside that object, so the seed's schedule must be that feature.
        edit(app["events"].asJsonArray[0].asJsonObject["features"].asJsonArray[0].asJsonObject)
        // The edited JSON goes through the app's own Gson into AppStageConfig, and then into the
        // store the way an update from the server would, so screens that are already open react to
        // it.
        component.appStageStore.dispatch(AppConfigs.actions.updated(component.gson.fromJson(app, AppStageConfig::class.java)))
    }

    fun openSchedule(edit: (JsonObject) -> Unit = {}) {
        activity = Robolectric.setupActivity(MainActivity::class.java)
        // The edited config is dispatched only after this wait, so it follows the initial load
        // rather than arriving while that load is still running.
        awaitOnMain { content is ScheduleFragment && !component.appStageStore.state.configs().loading() && component.appStageStore.state.settings() != null }
        useSchedule(edit)
    }

    /**
     * registration.tickets[index] of the schedule feature; index 0 is the ticket named Full pass
     * in these tests.
     */
    fun JsonObject.ticket(index: Int) = this["registration"].asJsonObject["tickets"].asJsonArray[index].asJsonObject

    /**
     * Every child must be a TextView or the cast fails; a view that isn't there yet gives an empty
     * list, so waits can compare before the screen is built.
     */
    fun texts(id: Int) = activity.findViewById<ViewGroup?>(id)?.let { list -> (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() } }.orEmpty()

    /**
     * Clicks the first child whose text starts with the prefix, so "Closing panel" matches
     * "Closing panel: AVAILABLE"; throws if the view is missing or no row matches.
     */
    fun tap(id: Int, text: String) = activity.findViewById<ViewGroup>(id).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text.startsWith(text) }.performClick()
    }

    fun confirm(message: String) {
        // Only the latest dialog counts, and it must be showing with exactly this message; an
        // older or different dialog keeps the wait going.
        awaitOnMain { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && shadowOf(it).message.toString() == message } == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** The store library's actions (not the plain Kotlin ones) that reach the app's store from now on. */
    fun dispatched(): List<Action> {
        // A copy-on-write list, so the dispatching thread can append while the test reads the list
        // it was given.
        val seen = CopyOnWriteArrayList<Action>()
        // Store's private dispatcher field is replaced by reflection; the list returned fills up
        // as dispatches happen.
        val chain = Store::class.java.getDeclaredField("dispatcher").apply { isAccessible = true }
        val next = chain.get(component.appStageStore) as Dispatcher
        // The wrapper records only store-library Actions and forwards everything to the previous
        // dispatcher, so the store behaves as before; each call wraps one more layer around the
        // last.
        chain.set(component.appStageStore, Dispatcher { if (it is Action) seen += it; next.dispatch(it) })
        return seen
    }

    /**
     * Only the latest toast is compared, so one shown earlier with the same text but since
     * replaced does not count.
     */
    fun toasted(text: String) = awaitOnMain { ShadowToast.getTextOfLatestToast() == text }
}

class TicketRegistrationJobsTest : RegistrationJobs() {

    @Test
    fun theChosenTicketOpensItsRegistrationWithItsSessionsByDayAndTime() {
        openSchedule()
        shows(R.id.personal_info, "Times in Europe/Berlin, ticket Full pass")
        click(R.id.personal_info)
        // The ticket in use carries ", selected"; tapping Day pass switches the schedule to that
        // ticket, which the state message then names.
        awaitOnMain { texts(R.id.user_tickets) == listOf("Full pass, selected", "Workshop pass", "Day pass") }
        tap(R.id.user_tickets, "Day pass")
        shows(R.id.state_message, "Register for sessions with your ticket Day pass")
        click(R.id.state_message)
        // Eight rows: two date headers, three time headers and three sessions, interleaved as
        // asserted below; Closing panel has no seats part.
        awaitOnMain { texts(R.id.registration_sessions).size == 8 }
        assertEquals(listOf("2030-05-20", "10:30 AM", "Hands-on lab: AVAILABLE, 30 of 30 seats left", "2030-05-21", "9:00 AM",
                "Design clinic: AVAILABLE, 2 of 2 seats left", "4:00 PM", "Closing panel: AVAILABLE"), texts(R.id.registration_sessions))
        assertEquals("Times in Europe/Berlin", text(R.id.registration_timezone))
    }

    @Test
    fun sessionsAreAddedAndRemovedAnOverlapAfterAskingAndTheRegistrationCompletes() {
        // The profile is loaded first; the completed screen at the end shows its email.
        component.userProfileProvider.reload()
        // days[1].sessions[0] is Design clinic (9:00 AM); ending it at 16:30 makes it overlap
        // Closing panel at 4:00 PM, which then reads AVAILABLE_OVERLAPPED.
        openSchedule { it["days"].asJsonArray[1].asJsonObject["sessions"].asJsonArray[0].asJsonObject.addProperty("endTime", "2030-05-21T16:30") }
        activity.switchContent(TicketRegistrationFragment.newInstance("tk3"))
        awaitOnMain { texts(R.id.registration_sessions).size == 8 }
        tap(R.id.registration_sessions, "Design clinic")
        awaitOnMain { "Closing panel: AVAILABLE_OVERLAPPED" in texts(R.id.registration_sessions) }
        tap(R.id.registration_sessions, "Closing panel")
        // Choosing an overlapped session asks first; accepting drops Design clinic, which then
        // reads AVAILABLE_OVERLAPPED in turn.
        confirm("Closing panel overlaps Design clinic 09:00, which you will leave. Go on?")
        awaitOnMain { texts(R.id.registration_sessions).containsAll(listOf("Closing panel: REGISTERED_OPTIONAL", "Design clinic: AVAILABLE_OVERLAPPED, 2 of 2 seats left")) }
        // A registered optional session is removed by a plain tap, without a dialog.
        tap(R.id.registration_sessions, "Closing panel")
        awaitOnMain { "Closing panel: AVAILABLE" in texts(R.id.registration_sessions) }
        tap(R.id.registration_sessions, "Hands-on lab")
        // Only Hands-on lab (s2) is kept, so completing stores s2 as tk3's one optional session.
        awaitOnMain { "Hands-on lab: REGISTERED_OPTIONAL, 30 of 30 seats left" in texts(R.id.registration_sessions) }

        click(R.id.complete_registration)
        awaitOnMain { content is RegistrationCompletedFragment && text(R.id.registration_email) == "Your confirmation goes to ada@example.org" }
        // Nothing is left to register, whereas the untouched seed lists Day pass on this screen.
        assertEquals(emptyList<String>(), texts(R.id.tickets_to_register))
        assertEquals(listOf("s2"), component.scheduleProvider.getTickets("tk3")[0].optionalSessions)
    }

    @Test
    fun completingAsksFirstWhenSessionsCanNoLongerChangeAndAFailureIsShown() {
        // With modification closed, completing asks first; the stale token on ticket(2) then makes
        // the completion itself fail, hence the toast.
        openSchedule { it["registration"].asJsonObject.addProperty("modificationEnabled", false); it.ticket(2).addProperty("accessToken", "stale") }
        activity.switchContent(TicketRegistrationFragment.newInstance("tk3"))
        awaitOnMain { texts(R.id.registration_sessions).size == 8 }
        click(R.id.complete_registration)
        confirm("Your sessions can no longer be changed once the registration is complete. Complete it?")
        toasted("The registration was not completed")
    }

    @Test
    fun theCompletedRegistrationShowsTheTicketsLeftWhichOpenTheirRegistration() {
        openSchedule()
        // Opened directly, the completed screen lists the seed's tickets that are still
        // unregistered.
        activity.switchContent(RegistrationCompletedFragment())
        awaitOnMain { texts(R.id.tickets_to_register) == listOf("Day pass") }
        tap(R.id.tickets_to_register, "Day pass")
        awaitOnMain { content is TicketRegistrationFragment }
    }
}

class SessionRegistrationJobsTest : RegistrationJobs() {

    @Test
    fun aSessionJoinsTheTicketWithItsReminderAndSeatsAndLeavesItAfterAskingAndAFullOrIncludedOneOffersNoChange() {
        // Design clinic (s3) gets one seat; with that seat taken on the back end, s3 reads FULL at
        // the end of this test.
        openSchedule { it["days"].asJsonArray[1].asJsonObject["sessions"].asJsonArray[0].asJsonObject.addProperty("capacity", 1) }
        // another event opened from the menu meanwhile: the session's reminder is for that one
        Utils.eventOpened("ev2", component.appPreferences())
        // Recording starts before the screen opens, so the alarm update sent by registering is
        // caught.
        val dispatched = dispatched()
        activity.switchContent(SessionFragment.newInstance("s2"))
        shows(R.id.registration_state, "AVAILABLE on Full pass, 30 of 30 seats left")
        assertTrue(activity.findViewById<View>(R.id.registration_button).isShown)
        click(R.id.registration_button)
        // Registering as optional takes a seat (30 → 29 of 30) and sets the reminder to NONE.
        shows(R.id.registration_state, "REGISTERED_OPTIONAL on Full pass, 29 of 30 seats left")
        assertEquals(Reminder.NONE, component.appStageStore.state.schedules().reminders["s2"])
        // The alarm update carries a List<ReminderInfo> as its first value; its event id is ev2,
        // the event opened last, not the schedule's own.
        assertEquals("ev2", dispatched.first { it.type == "REMINDERS_UPDATE_ALARMS" }.getValue<List<ReminderInfo>>(0)[0].eventId)
        click(R.id.registration_button)
        // Leaving asks first; the seat comes back (30 of 30) and the reminder becomes HIDDEN.
        confirm("Change your registration for Hands-on lab?")
        shows(R.id.registration_state, "AVAILABLE on Full pass, 30 of 30 seats left")
        assertEquals(Reminder.HIDDEN, component.appStageStore.state.schedules().reminders["s2"])
        // A full session (0 of 1) and one included with the ticket (98 of 100) both hide the
        // button.
        for ((id, state) in listOf("s3" to "FULL on Full pass, 0 of 1 seats left", "s1" to "REGISTERED_INCLUDED on Full pass, 98 of 100 seats left")) {
            activity.switchContent(SessionFragment.newInstance(id))
            shows(R.id.registration_state, state)
            assertTrue(!activity.findViewById<View>(R.id.registration_button).isShown)
        }
    }

    @Test
    fun aChangeIsRefusedOnceClosedWaitsForTheTicketsRegistrationAndShowsAFailure() {
        // With changes closed, the click is refused with a toast.
        openSchedule { it["registration"].asJsonObject.addProperty("modificationEnabled", false) }
        activity.switchContent(SessionFragment.newInstance("s2"))
        shows(R.id.registration_state, "AVAILABLE on Full pass, 30 of 30 seats left")
        click(R.id.registration_button)
        toasted("Your sessions can no longer be changed")

        // Built from the seed again, so modification is open once more and only the stale token
        // remains; the request fails.
        useSchedule { it.ticket(0).addProperty("accessToken", "stale") }
        click(R.id.registration_button)
        toasted("Could not register the session")

        // Again from the seed: the token is fresh, but ticket 0 is not registered for sessions, so
        // the click asks to register the ticket first and confirming opens its registration.
        useSchedule { it.ticket(0).addProperty("isRegisteredForSessions", false) }
        click(R.id.registration_button)
        confirm("Register your ticket Full pass for sessions first?")
        awaitOnMain { content is TicketRegistrationFragment }
    }
}
