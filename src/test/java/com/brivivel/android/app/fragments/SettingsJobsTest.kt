/*
 * Runs each settings and sign-up job against an RpcServer of its own. The server is built from a
 * stub file, started once per test class, and rpc.endpoint points at it until the class is done.
 * OwnBackendJobs gives the subclasses helpers that open MainActivity from the user icon, wait for
 * a view's text, type and click by view id. The tests check the screens and also read or change
 * the server through a separate RpcApi on the same server. Some tests stop the server partway to
 * check the error message shown.
 */
package com.brivivel.android.app.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.StandIns
import com.brivivel.android.app.StandIns.awaitOnMain
import com.brivivel.android.app.activities.MainActivity
import com.brivivel.android.app.model.SocialNetwork
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.SignUpParams
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.RpcServer
import java.io.File
import java.net.URL
import java.nio.file.Path

/** Each job of the settings and sign-up screens on a back end of its own, which the app's setting points at meanwhile. */
@RunWith(RobolectricTestRunner::class)
abstract class OwnBackendJobs {
    companion object {
        lateinit var backend: RpcServer

        @JvmStatic
        @BeforeClass
        fun ownBackend() {
            StandIns.start()
            // The path is relative to the working directory of the test run.
            backend = RpcServer(Path.of("stubs/standin/backend.json"))
            // This is set before the tests run, so the application each test creates uses this
            // server.
            System.setProperty("rpc.endpoint", backend.url())
        }

        @JvmStatic
        @AfterClass
        fun sharedBackend() {
            // Afterwards the property points back at the shared StandIns backend, for the classes
            // that run next.
            backend.stop()
            System.setProperty("rpc.endpoint", StandIns.backend.url())
        }
    }

    /**
     * The test's own client changes the same server state that the app's screens show; the tests
     * that log out through it rely on this.
     */
    val api by lazy { RpcApi(OkHttpClient(), Gson(), backend.url()) }
    /**
     * This is read on every access, because each test has its own application and component.
     */
    val profiles get() = (RuntimeEnvironment.getApplication() as BaseBrivivelApplication).component.userProfileProvider
    lateinit var activity: MainActivity

    /** The launcher, with the menu's header showing the user (or the sign-up prompt); the user icon opens the user's screen. */
    fun openFromUserIcon(userName: String) {
        // setupActivity creates, starts and resumes the activity; the header then shows the user's
        // name, or the sign-up prompt.
        activity = Robolectric.setupActivity(MainActivity::class.java)
        shows(R.id.user_name, userName)
        // the menu's first feature is shown at start: what a test opens comes after it
        awaitOnMain { activity.supportFragmentManager.findFragmentById(R.id.content_frame) != null }
        click(R.id.user_icon)
    }

    /**
     * Returns null when no view with that id is in the tree.
     */
    fun text(id: Int, root: View = activity.window.decorView) = root.findViewById<TextView>(id)?.text?.toString()

    /**
     * The assert after the wait makes a timeout report the expected and the actual text.
     */
    fun shows(id: Int, expected: String, root: View = activity.window.decorView) {
        awaitOnMain { text(id, root) == expected }
        assertEquals(expected, text(id, root))
    }

    /**
     * setText on TextView works for EditText fields and for status labels. The status labels are
     * blanked so that the next shows() waits for a new message, not the old one.
     */
    fun type(id: Int, value: String) = activity.findViewById<TextView>(id).setText(value)

    fun click(id: Int) = activity.findViewById<View>(id).performClick()
}

class ProfileEditingJobTest : OwnBackendJobs() {
    private fun tags() = activity.findViewById<LinearLayout>(R.id.badge_tags).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) as CheckBox }
    }

    /**
     * This delivers RESULT_OK with the uri to the intent the activity started for a result, as if
     * a picker had returned it.
     */
    private fun pickAvatar(uri: Uri) {
        click(R.id.change_avatar)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun loadsTheBadgeAndTagsSavesThemRefusesAnEmptyNameAndUploadsOnlyLocalAvatars() {
        openFromUserIcon("Ada Lovelace")
        shows(R.id.badge_name, "Ada Lovelace")
        awaitOnMain { tags().size == 2 }
        assertEquals(listOf("Poetry", "Mathematics"), tags().map { it.text.toString() })
        // An empty name is refused with a message, before anything is saved.
        type(R.id.badge_name, "")
        click(R.id.save_profile)
        shows(R.id.profile_status, "Not saved: Name is empty")

        type(R.id.badge_name, "Ada King")
        // Saving with the first tag unchecked leaves only tg1 on the server.
        tags()[0].isChecked = false
        click(R.id.save_profile)
        shows(R.id.profile_status, "Saved")
        val badge = api.profile().toBlocking().value().badge()
        assertEquals("Ada King", badge.attrs().name())
        assertEquals(listOf("tg1"), badge.tags().map { it.id() })
        // the saved profile is loaded again before a photo is picked
        awaitOnMain { profiles.profile()?.badge()?.attrs()?.name() == "Ada King" }

        // A local file is uploaded. avatar_url then shows a server address, and its bytes read
        // back as 1, 2, 3. A remote https address is used as it is, and a file that can't be read
        // shows the upload error.
        pickAvatar(Uri.fromFile(File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }))
        awaitOnMain { text(R.id.avatar_url)!!.contains("/images/") }
        val uploaded = text(R.id.avatar_url)!!
        assertEquals(listOf(1, 2, 3), URL(uploaded).readBytes().map { it.toInt() })
        pickAvatar(Uri.parse("https://cdn.example/ada.png"))
        shows(R.id.avatar_url, "https://cdn.example/ada.png")
        pickAvatar(Uri.fromFile(File("/nonexistent/avatar.png")))
        shows(R.id.profile_status, "The photo could not be uploaded")
    }
}

class CredentialsJobTest : OwnBackendJobs() {
    /**
     * After each message the status is blanked, so the next call can wait for its own text even
     * when it repeats.
     */
    private fun changeEmail(email: String, password: String, expected: String) {
        type(R.id.new_email, email)
        type(R.id.current_password, password)
        click(R.id.change_email)
        shows(R.id.credentials_status, expected)
        type(R.id.credentials_status, "")
    }

    private fun changePassword(password: String, newPassword: String, repeated: String, expected: String) {
        type(R.id.current_password, password)
        type(R.id.new_password, newPassword)
        type(R.id.repeat_password, repeated)
        click(R.id.change_password)
        shows(R.id.credentials_status, expected)
        type(R.id.credentials_status, "")
    }

    @Test
    fun validatesChangesEmailAndPasswordAndTellsEachFailureKind() {
        openFromUserIcon("Ada Lovelace")
        shows(R.id.current_email, "ada@example.org (verified)")
        // These four fail the form's own checks.
        changeEmail("not-an-email", "lovelace1", "That is not an email address")
        changeEmail("ada@new.example", "", "Type your password")
        changePassword("lovelace1", "short", "short", "A password has at least 8 characters")
        changePassword("lovelace1", "analytical", "analytic", "The passwords differ")

        // These reach the server and show each kind of refusal it gives. The successful change
        // leaves the new address unverified.
        changeEmail("ada@new.example", "wrong", "Wrong password")
        changeEmail("grace@example.org", "lovelace1", "That email is already used by another account")
        changeEmail("ada@new.example", "lovelace1", "Saved")
        shows(R.id.current_email, "ada@new.example (not verified)")
        changePassword("lovelace1", "analytical", "analytical", "Saved")
        // Logging in with the new email and password gives a1, so the server holds both changes.
        assertEquals("a1", api.login("ada@new.example", "analytical").toBlocking().value().id())

        // After logging out through the test's client, the app's change is refused. With the
        // server stopped, the generic message appears.
        api.logout().toBlocking().value()
        changePassword("analytical", "engines123", "engines123", "You are not allowed to change it")
        backend.stop()
        changePassword("analytical", "engines123", "engines123", "Something went wrong, try again")
    }
}

class EmailVerificationJobTest : OwnBackendJobs() {
    private fun check(expected: String) {
        // The status is blanked first, so a check that repeats the earlier message still waits for
        // a fresh answer. It then waits for the progress view to hide.
        type(R.id.verification_status, "")
        click(R.id.check_verification)
        shows(R.id.verification_status, expected)
        awaitOnMain { activity.findViewById<View>(R.id.verification_progress).visibility == View.GONE }
    }

    /**
     * Each mail entry is an address, a space, then the link; only the link after the first space
     * is requested, and the response is closed.
     */
    private fun open(link: String) = OkHttpClient().newCall(Request.Builder().url(link.substringAfter(' ')).build()).execute().close()

    @Test
    fun sendsLinksAndTellsVerifiedExpiredAndNotYet() {
        openFromUserIcon("Ada Lovelace")
        shows(R.id.current_email, "ada@example.org (verified)")
        check("Your email is verified")
        type(R.id.new_email, "ada@new.example")
        type(R.id.current_password, "lovelace1")
        click(R.id.change_email)
        shows(R.id.current_email, "ada@new.example (not verified)")

        // Sending twice stores two mails, oldest first. Opening the first link after the second
        // send reports it expired, and the second link verifies the email.
        click(R.id.send_verification)
        shows(R.id.verification_status, "A link was sent to ada@new.example: open it to verify your email")
        click(R.id.send_verification)
        awaitOnMain { backend.mails().size == 2 }
        assertEquals("ada@new.example", backend.mails()[0].substringBefore(' '))
        check("A link was sent to ada@new.example: open it to verify your email")
        open(backend.mails()[0])
        check("That link has expired: send a new one")
        open(backend.mails()[1])
        check("Your email is verified")
        shows(R.id.current_email, "ada@new.example (verified)")

        api.logout().toBlocking().value()
        // Logged out, sending a link fails with its own message.
        click(R.id.send_verification)
        shows(R.id.verification_status, "The link could not be sent")
    }
}

class SocialNetworksJobTest : OwnBackendJobs() {
    /**
     * Rows follow the enum's ordinal. Child 0 is the label, child 1 toggles the connection and
     * child 2 takes the network's avatar, as the test uses them.
     */
    private fun row(network: SocialNetwork) = activity.findViewById<LinearLayout>(R.id.social_networks).getChildAt(network.ordinal) as LinearLayout

    private fun rowText(network: SocialNetwork) = (row(network).getChildAt(0) as TextView).text.toString()

    @Test
    fun connectsUsesTheAvatarDisconnectsAndShowsCommunicationErrors() {
        openFromUserIcon("Ada Lovelace")
        // The screen starts with three rows, with linkedin already connected.
        awaitOnMain { activity.findViewById<LinearLayout?>(R.id.social_networks)?.childCount == 3 && rowText(SocialNetwork.linkedin) == "linkedin: Ada Lovelace" }
        assertEquals("facebook: not connected", rowText(SocialNetwork.facebook))
        row(SocialNetwork.facebook).getChildAt(1).performClick()
        shows(R.id.social_status, "Connected to facebook")
        awaitOnMain { rowText(SocialNetwork.facebook) == "facebook: Ada Lovelace" }
        // The server now lists both facebook and linkedin as connected.
        assertEquals(setOf("facebook", "linkedin"), api.socialNetworks().toBlocking().value().map { it.network().name }.toSet())

        row(SocialNetwork.linkedin).getChildAt(2).performClick()
        shows(R.id.avatar_url, "https://linkedin.example/avatars/a1.png")
        row(SocialNetwork.facebook).getChildAt(1).performClick()
        shows(R.id.social_status, "Disconnected from facebook")
        awaitOnMain { rowText(SocialNetwork.facebook) == "facebook: not connected" }

        backend.stop()
        // With the server stopped, connecting twitter shows a message that starts with the reach
        // error.
        row(SocialNetwork.twitter).getChildAt(1).performClick()
        awaitOnMain { text(R.id.social_status)!!.startsWith("The social network could not be reached") }
    }
}

class SignUpJobTest : OwnBackendJobs() {
    /**
     * Toasts are reset after each check, so the next submit can't match an older toast.
     */
    private fun submit(expectedToast: String) {
        click(R.id.sign_up_button)
        awaitOnMain { ShadowToast.getTextOfLatestToast() == expectedToast }
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
    }

    private fun error(id: Int) = activity.findViewById<EditText>(id).error?.toString()

    @Test
    fun checksTheFormSignsUpAndSwitchesToLogin() {
        // Logging out through the test's client first makes the header show the sign-up prompt.
        api.logout().toBlocking().value()
        openFromUserIcon("Sign up or log in")
        shows(R.id.sign_up_button, "Sign up")
        // The form's own checks show as field errors. A mismatched repeat is reported on the
        // password field, not the repeat field.
        click(R.id.sign_up_button)
        assertEquals("That is not an email address", error(R.id.email_edit_text))
        type(R.id.email_edit_text, "grace@example.org")
        type(R.id.password_edit_text, "short")
        click(R.id.sign_up_button)
        assertEquals("A password has at least 8 characters", error(R.id.password_edit_text))
        type(R.id.password_edit_text, "compiler1")
        type(R.id.repeat_password_edit_text, "compiler2")
        click(R.id.sign_up_button)
        assertEquals("The passwords differ", error(R.id.password_edit_text))
        type(R.id.repeat_password_edit_text, "compiler1")
        // These refusals come as toasts, one for each submit, until the terms are accepted, the
        // access code is right and the email is new.
        submit("Accept the terms of use to sign up")
        activity.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        submit("Wrong access code")
        type(R.id.access_code, "SUMMIT")
        submit("Email already used")
        type(R.id.email_edit_text, "new@example.org")
        click(R.id.sign_up_button)
        // A successful sign-up removes the sign-up screen, and the server's profile has the new
        // email.
        awaitOnMain { activity.findViewById<View>(R.id.sign_up_button) == null }
        assertEquals("new@example.org", api.profile().toBlocking().value().email())
        // the user icon follows the new profile, once loaded, whose names are still to be given
        awaitOnMain { profiles.profile() != null }
        click(R.id.user_icon)
        awaitOnMain { activity.findViewById<View>(R.id.badge_name) != null }
        assertEquals(null, activity.findViewById<View>(R.id.sign_up_button))
        // signed out through the schedule day's Log out (the button of a day without a ticket), the user icon opens sign-up
        activity.supportFragmentManager.popBackStackImmediate()
        awaitOnMain { activity.findViewById<View>(R.id.logout_button) != null }
        click(R.id.logout_button)
        awaitOnMain { profiles.profile() == null }
        click(R.id.user_icon)
        shows(R.id.sign_up_button, "Sign up")
        activity.supportFragmentManager.popBackStackImmediate()

        // Opened with the email already given, the form disables the email field. The switch turns
        // it into login, which hides the repeat field.
        activity.switchContent(SwitcherParams.create(ContentTypes.SIGN_UP, SignUpParams.create("ada@example.org", true, null, null)))
        shows(R.id.sign_up_button, "Sign up")
        assertEquals(false, activity.findViewById<View>(R.id.email_edit_text).isEnabled)
        click(R.id.switch_action_container)
        assertEquals("Log in", text(R.id.sign_up_button))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.repeat_password_edit_text).visibility)
        type(R.id.password_edit_text, "wrong")
        submit("Wrong email or password")
        type(R.id.password_edit_text, "lovelace1")
        // A correct login shows the user's name in the header and closes the form.
        click(R.id.sign_up_button)
        shows(R.id.user_name, "Ada Lovelace")
        assertEquals(null, activity.findViewById<View>(R.id.sign_up_button))
    }
}
