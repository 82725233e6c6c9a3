/*
 * Opens screens through MainActivity as the app does and checks their views: event search with and
 * without a server, an attendee's notes with their bottom-sheet actions, and the full-screen photo
 * pager. The activity is created lazily on first use. With the default application it waits until
 * the first menu feature fills content_frame. OfflineApplication points the rpc.endpoint property
 * at a closed local port while the app is created. The photo test uploads through RpcApi to work
 * out the next image address, so the screen first fails, and the test then uploads again to make
 * the retry succeed.
 */
package com.brivivel.android.app.fragments

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.HostedApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.StandIns
import com.brivivel.android.app.StandIns.awaitOnMain
import com.brivivel.android.app.activities.MainActivity
import com.brivivel.android.app.adapters.FullscreenPhotoPagerAdapter
import com.brivivel.android.app.fragments.note.NotesFragment
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.ImagePreviewParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

/** The search, bottom-sheet menu, full-screen photo and notes jobs, through the screens as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class SearchMenuPhotoNotesJobsTest {

    /**
     * This runs once, before any test of the class.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIns() = StandIns.start()
    }

    /** The app with its back end out of reach. */
    class OfflineApplication : HostedApplication() {
        /**
         * The endpoint is swapped to port 1 on loopback only while super.onCreate runs. The
         * finally block puts the earlier value back even if onCreate throws, so later tests read
         * the usual address.
         */
        override fun onCreate() {
            val endpoint = System.getProperty("rpc.endpoint")
            System.setProperty("rpc.endpoint", "http://127.0.0.1:1/rpc")
            try {
                super.onCreate()
            } finally {
                System.setProperty("rpc.endpoint", endpoint)
            }
        }
    }

    /**
     * The activity is built lazily, so it uses the application that the running test's Config
     * selects. Offline there is no first feature to wait for.
     */
    private val activity by lazy {
        Robolectric.setupActivity(MainActivity::class.java).also {
            // the menu's first feature is shown at start (when the server answers): what a test opens comes after it
            if (RuntimeEnvironment.getApplication() !is OfflineApplication) {
                awaitOnMain { it.supportFragmentManager.findFragmentById(R.id.content_frame) != null }
            }
        }
    }
    /**
     * This is read on every access, because switching content replaces the fragment in
     * content_frame.
     */
    private val content: Fragment get() = activity.supportFragmentManager.findFragmentById(R.id.content_frame)!!


    /**
     * Every child of the list must be a TextView; any other view would throw ClassCastException.
     */
    private fun texts(list: ViewGroup) = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    /**
     * The search fragment replaces the content; the returned view is its root.
     */
    private fun openEventSearch(): View {
        activity.findViewById<View>(R.id.event_search).performClick()
        awaitOnMain { activity.supportFragmentManager.findFragmentById(R.id.content_frame) != null }
        return content.view!!
    }

    @Test
    fun searchListsTheMatchingEventsOrSaysNothingWasFound() {
        val search = openEventSearch()
        // "SPRING" matches "Spring Summit", so the match ignores case.
        search.findViewById<EditText>(R.id.search_query).setText("SPRING")
        awaitOnMain { texts(search.findViewById(R.id.search_results)) == listOf("Spring Summit") }
        search.findViewById<EditText>(R.id.search_query).setText("opera")
        // A query with no match shows the message with the query in quotes and leaves the result
        // list empty.
        awaitOnMain { search.findViewById<TextView>(R.id.search_message).text == "Nothing found for \"opera\"" }
        assertEquals(0, search.findViewById<ViewGroup>(R.id.search_results).childCount)
    }

    @Test
    @Config(application = OfflineApplication::class)
    fun searchThatCannotReachTheServerShowsItsError() {
        val search = openEventSearch()
        search.findViewById<EditText>(R.id.search_query).setText("spring")
        // Offline, the message starts with "The search failed: ", followed by the error.
        awaitOnMain { search.findViewById<TextView>(R.id.search_message).text.startsWith("The search failed: ") }
    }

    /**
     * The attendee is fetched synchronously. The wait ends once the notes list has at least one
     * row, so the attendee must have notes.
     */
    private fun openNotes(attendeeId: String): RecyclerView {
        val attendee = (RuntimeEnvironment.getApplication() as BaseBrivivelApplication).component.rpcApi
            .attendeeFetch(attendeeId).toBlocking().value()
        activity.switchContent(NotesFragment.newInstance(activity, attendee))
        awaitOnMain { (content.view?.findViewById<RecyclerView>(R.id.recycler_view)?.childCount ?: 0) > 0 }
        return content.view!!.findViewById(R.id.recycler_view)
    }

    /**
     * The sheet is found by its tag in the content fragment's child manager. The result is null
     * when the sheet is not shown or has been dismissed.
     */
    private fun noteActions() = content.childFragmentManager.findFragmentByTag("note_actions") as BottomSheetMenuFragment?

    @Test
    fun bottomSheetMenuShowsItsTitleAndItemsAndRunsThePickedOne() {
        // A long press on a3's first note opens the sheet. The note text goes into
        // multiline_title, and the single-line title is hidden.
        openNotes("a3").getChildAt(0).performLongClick()
        awaitOnMain { noteActions()?.view != null }
        val sheet = noteActions()!!.view!!
        assertEquals("Wants the lab's notebook", sheet.findViewById<TextView>(R.id.multiline_title).text.toString())
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.title).visibility)
        val items = sheet.findViewById<RecyclerView>(R.id.recycler_view)
        awaitOnMain { texts(items) == listOf("Copy", "Delete") }
        // The second item, Delete, removes the only note: the sheet closes and the empty text
        // appears.
        items.getChildAt(1).performClick()
        awaitOnMain { noteActions() == null && content.view!!.findViewById<View>(R.id.empty_text).visibility == View.VISIBLE }
        assertEquals(0, content.view!!.findViewById<RecyclerView>(R.id.recycler_view).childCount)
    }

    @Test
    fun notesOnAnItemAreListedAndALongPressOpensANotesActions() {
        val notes = openNotes("a2")
        assertEquals(listOf("Met at the keynote: ask about compilers", "Send her the workshop slides"), texts(notes))
        notes.getChildAt(1).performLongClick()
        awaitOnMain { noteActions()?.view != null }
        assertEquals("Send her the workshop slides", noteActions()!!.view!!.findViewById<TextView>(R.id.multiline_title).text.toString())
    }

    @Test
    fun fullScreenPhotoLoadsWithItsProgressAtItsScaleAndRetriesAFailure() {
        val rpcApi = (RuntimeEnvironment.getApplication() as BaseBrivivelApplication).component.rpcApi
        // A 400×300 RGB image is encoded as PNG in memory, then uploaded as Base64 by upload().
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", it) }
        fun upload() = rpcApi.uploadImage("image/png", Base64.getEncoder().encodeToString(png.toByteArray())).toBlocking().value().uploadedImageUrl
        // the next image's address, before that image is there
        val first = upload()
        // This builds the address the next upload will get. For example, if the first address ends
        // in /7, next ends in /8, as the later assertEquals(next, upload()) confirms.
        val next = first.substringBeforeLast('/') + "/" + (first.substringAfterLast('/').toInt() + 1)
        // Nothing exists at that address yet, so the load fails, the retry view appears and the
        // progress wheel is hidden.
        activity.switchContent(SwitcherParams.create(ContentTypes.IMAGE_PREVIEW, ImagePreviewParams(Uri.parse(next))))
        lateinit var page: FullscreenPhotoPagerAdapter.ViewHolder
        awaitOnMain {
            val pages = content.view?.findViewById<RecyclerView>(R.id.recycler_view)
            // The run block stores the first page's holder and yields true, so the holder is
            // captured inside the wait condition.
            pages != null && pages.childCount > 0 && run { page = pages.getChildViewHolder(pages.getChildAt(0)) as FullscreenPhotoPagerAdapter.ViewHolder; true }
                && page.retryHolder.visibility == View.VISIBLE
        }
        assertEquals(View.GONE, page.progressWheel.visibility)
        assertEquals(next, upload())
        // The image now exists, so the retry hides the retry holder at once and reloads.
        page.retryContainer.performClick()
        assertEquals(View.GONE, page.retryHolder.visibility)
        awaitOnMain { page.imageView.isReady }
        assertEquals(View.GONE, page.progressWheel.visibility)
        // The source width of 400 matches the uploaded image. A scale equal to minScale means the
        // photo is shown at its smallest scale, and the progress wheel is left at 90.
        assertEquals(90, page.progressWheel.progress)
        assertEquals(400, page.imageView.sWidth)
        assertTrue(page.imageView.scale > 0f)
        assertEquals(page.imageView.scale, page.imageView.minScale, 0.001f)
        assertFalse(page.retryHolder.visibility == View.VISIBLE)
    }
}
