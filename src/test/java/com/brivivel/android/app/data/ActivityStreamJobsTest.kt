package com.brivivel.android.app.data

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.brivivel.android.app.R
import com.brivivel.android.app.StandIns.awaitOnMain
import com.brivivel.android.app.activities.MainActivity
import com.brivivel.android.app.fragments.timeline.TimelineFragment
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.StandIns
import com.brivivel.android.app.data.tornezo.ActivityPostAction
import com.brivivel.android.app.data.tornezo.ActivityPostStatus
import com.brivivel.android.app.data.tornezo.ActivityStreamAction
import com.brivivel.android.app.model.timeline.TimelineConfig
import com.brivivel.android.app.model.timeline.attachment.Dimensions
import com.brivivel.android.app.model.timeline.attachment.MentionAttachment
import com.brivivel.android.app.model.timeline.attachment.PhotoAttachment
import com.brivivel.android.app.model.timeline.attachment.firstPhoto
import com.brivivel.android.app.model.timeline.posts.CreatePostParams
import com.brivivel.android.app.model.timeline.posts.EditPostParams
import com.brivivel.android.app.model.timeline.posts.PostDetails
import com.brivivel.android.app.model.timeline.posts.PostReply
import com.brivivel.android.app.model.timeline.posts.PostUpdateParams
import com.brivivel.android.app.rpc.JsonRpcException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL

/**
 * The activity stream's jobs through the app's store, epics and RpcApi, against the back-end
 * stand-in. Each test works on streams and posts of its own.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityStreamJobsTest {

    /**
     * BeforeClass needs a static method, hence the JvmStatic function in the companion object.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIns() = StandIns.start()
    }

    /**
     * The component supplies both the store under test and the rpcApi the tests call directly.
     */
    private val component = (RuntimeEnvironment.getApplication() as BaseBrivivelApplication).component
    private val store = component.appStageStore
    /**
     * These are getters rather than stored values, so each read returns the slice from the store's
     * current state, after any later dispatch.
     */
    private val stream get() = store.state.activityStream()
    private val post get() = store.state.activityPost()

    /** A post made on the server, as another attendee makes it. */
    private fun serverPost(streamId: String, text: String) =
        component.rpcApi.createPost(CreatePostParams(text, emptyList(), emptyList(), streamId)).toBlocking().value().id

    /**
     * Blocks until the server returns the post with its replies, giving the server's view to set
     * against the store's.
     */
    private fun thread(postId: String) = component.rpcApi.fetchTimelinePostThread(postId).toBlocking().value()

    /**
     * Waits only until the stream's sessionId equals streamId; when forceClear is false, callers
     * wait again for the posts they expect.
     */
    private fun showStream(streamId: String, forceClear: Boolean = true) {
        store.dispatch(ActivityStreamAction.Reload(streamId, forceClear))
        awaitOnMain { stream.sessionId == streamId }
    }

    /**
     * Waits until the post slice holds details for postId; hasImage is passed in the Reload
     * action, and a true value for a post without a photo ends in Failed.
     */
    private fun open(postId: String, hasImage: Boolean = false) {
        store.dispatch(ActivityPostAction.Reload(postId, hasImage))
        awaitOnMain { post.postDetails?.id == postId }
    }

    @Test
    fun createPostShowsItAtOnceAndSendsItWithTheFirstPhotoUploadedAndTheMentions() {
        showStream("s2")
        // The draft carries a mention, a local photo of 4 by 3, and a second photo; the created
        // post keeps just two attachments, the mention and the first photo, uploaded with its
        // dimensions and the same bytes.
        val image = byteArrayOf(7, 1, 2, 3)
        val photo = File.createTempFile("photo", ".png").apply { writeBytes(image) }
        val draft = PostDetails(text = "Our booth", linkedToId = "s2", attachments = listOf(
            MentionAttachment("a2"), PhotoAttachment(Uri.fromFile(photo).toString(), Dimensions(4, 3)),
            PhotoAttachment("file:///second.png", null)))
        // The draft is in the stream straight after dispatch, before the server answers; its id
        // stays empty until the server's id replaces it, which the wait checks.
        store.dispatch(ActivityStreamAction.CreatePost(draft, listOf("s3")))
        assertEquals(listOf(draft), stream.posts)
        awaitOnMain { stream.posts[0].id.isNotEmpty() }
        val created = thread(stream.posts[0].id)
        // The stream entry is the draft with the server's id and rev 1, so it still holds the
        // draft's local attachments rather than the uploaded ones.
        assertEquals(draft.copy(id = created.id, rev = 1), stream.posts[0])
        assertEquals(MentionAttachment("a2"), created.attachments[0])
        val uploaded = created.attachments.firstPhoto()!!
        assertEquals(2, created.attachments.size)
        assertEquals(Dimensions(4, 3), uploaded.dimensions)
        assertArrayEquals(image, URL(uploaded.url).readBytes())
        // crossposted, it is in the other stream too
        showStream("s3")
        assertEquals(listOf(created.id), stream.posts.map { it.id })
    }

    @Test
    fun streamLoadsPageByPageAndAReloadKeepsOrClearsWhatIsLoaded() {
        // The three posts come back newest first: the first page holds c and b, LoadMore adds a,
        // and nextCursor is then null, as nothing is left.
        val (a, b, c) = listOf("A", "B", "C").map { serverPost("s5", it) }
        showStream("s5")
        assertEquals(listOf(c, b), stream.posts.map { it.id })
        store.dispatch(ActivityStreamAction.LoadMore("s5"))
        awaitOnMain { stream.posts.size == 3 }
        assertEquals(listOf(c, b, a), stream.posts.map { it.id })
        assertNull(stream.nextCursor)
        // D is made after loading; a reload that does not clear keeps the loaded posts and puts d
        // on top, four in all.
        val d = serverPost("s5", "D")
        showStream("s5", forceClear = false)
        awaitOnMain { stream.posts.size == 4 }
        assertEquals(listOf(d, c, b, a), stream.posts.map { it.id })
        // A clearing reload goes back to a single page, d and c.
        store.dispatch(ActivityStreamAction.Reload("s5", true))
        awaitOnMain { stream.posts.size == 2 }
        assertEquals(listOf(d, c), stream.posts.map { it.id })
        // the next page starts after the last post shown, though a post was added before it
        serverPost("s5", "E")
        // The expected order is d, c, b, a: E stays out of the list, as only a reload would bring
        // it in.
        store.dispatch(ActivityStreamAction.LoadMore("s5"))
        awaitOnMain { stream.posts.size == 4 }
        assertEquals(listOf(d, c, b, a), stream.posts.map { it.id })
    }

    @Test
    fun likeAndUnlikeCount() {
        val id = serverPost("s6", "Like me")
        open(id)
        // Liking and then unliking moves liked and the count from 0 to 1 to 0, both in the post
        // view and on the server.
        store.dispatch(ActivityPostAction.AddLike(id))
        awaitOnMain { post.postDetails!!.liked }
        assertEquals(1, post.postDetails!!.likesCount)
        assertEquals(1, thread(id).likesCount)
        store.dispatch(ActivityPostAction.RemoveLike(id))
        awaitOnMain { !post.postDetails!!.liked }
        assertEquals(0, post.postDetails!!.likesCount)
        assertEquals(0, thread(id).likesCount)
    }

    @Test
    fun complainThenHideTakesThePostOutOfTheStream() {
        val id = serverPost("s7", "Buy my stuff")
        showStream("s7")
        open(id)
        // Complaining marks the post complained in the store and on the server; Hide then sets the
        // hiding flags in the post view and the stream synchronously, checked straight after
        // dispatch.
        store.dispatch(ActivityPostAction.Complain(id))
        awaitOnMain { post.postDetails!!.complained }
        assertTrue(thread(id).complained)
        store.dispatch(ActivityPostAction.Hide(id))
        assertTrue(post.viewState.hiding)
        assertEquals(setOf(id), stream.hiding)
        // Once the post is Hidden, the stream drops it and empties its hiding set, and the
        // server's first page for s7 is empty too.
        awaitOnMain { post.status == ActivityPostStatus.Hidden }
        assertEquals(emptyList<PostDetails>(), stream.posts)
        assertEquals(emptySet<String>(), stream.hiding)
        assertEquals(emptyList<PostDetails>(), component.rpcApi.timelineInitialFetch(TimelineConfig("s7")).toBlocking().value().items)
    }

    @Test
    fun editAPostReplyToItAndEditTheReply() {
        val id = serverPost("s8", "Frist")
        open(id)
        // The edit passes the current details, so the rev goes from 1 to 2; the edited reply must
        // equal the original with rev 2 and the new text, and the server's text and replies must
        // match the store's.
        store.dispatch(ActivityPostAction.Edit(post.postDetails!!, "First", emptyList()))
        awaitOnMain { post.postDetails!!.rev == 2 }
        assertEquals("First", post.postDetails!!.text)
        store.dispatch(ActivityPostAction.AddReply(id, PostReply(text = "Me too")))
        awaitOnMain { post.postDetails!!.replies.isNotEmpty() }
        val reply = post.postDetails!!.replies[0]
        store.dispatch(ActivityPostAction.EditReply(id, reply, "Me too!"))
        awaitOnMain { post.postDetails!!.replies[0].rev == 2 }
        assertEquals(listOf(reply.copy(rev = 2, text = "Me too!")), post.postDetails!!.replies)
        assertEquals(thread(id).let { it.text to it.replies }, "First" to post.postDetails!!.replies)
    }

    @Test
    fun reloadAPhotoOrTextThreadAndDropAHiddenOne() {
        open("p3", hasImage = true)
        assertEquals("https://images.example/keynote.png", post.postDetails!!.attachments.firstPhoto()!!.url)
        assertEquals(listOf(PostReply("r1", 1, "Thank you!")), post.postDetails!!.replies)
        open("p2")
        assertEquals("Coffee is served in the hall", post.postDetails!!.text)
        val id = serverPost("s9", "Soon hidden")
        showStream("s9")
        open(id)
        // The post is removed on the server, going around the store; a reload then marks it Hidden
        // and takes it out of the stream as well.
        component.rpcApi.removePost(PostUpdateParams(id)).await()
        store.dispatch(ActivityPostAction.Reload(id, false))
        awaitOnMain { post.status == ActivityPostStatus.Hidden }
        awaitOnMain { stream.posts.isEmpty() }
    }

    @Test
    fun aPostChangedInItsViewIsCopiedIntoItsOwnStreamOnly() {
        // p4 is not in ev1, so a reply on it leaves the stream as it was; p2 is ev1's second post,
        // so its like is copied there and the stream entry equals the post view.
        showStream("ev1")
        val before = stream.posts
        open("p4")
        store.dispatch(ActivityPostAction.AddReply("p4", PostReply(text = "When?")))
        awaitOnMain { post.postDetails!!.replies.isNotEmpty() }
        assertEquals(before, stream.posts)
        open("p2")
        store.dispatch(ActivityPostAction.AddLike("p2"))
        awaitOnMain { stream.posts[1].liked }
        assertEquals(post.postDetails, stream.posts[1])
        store.dispatch(ActivityPostAction.RemoveLike("p2"))
        awaitOnMain { !stream.posts[1].liked }
    }

    @Test
    fun aFailedRequestIsInTheState() {
        open("p1")
        // An edit sent with rev 0 is stale against the server's rev, so the server rejects it with
        // a JsonRpcException, and the Failed status holds that exact action.
        val stale = ActivityPostAction.Edit(post.postDetails!!.copy(rev = 0), "Welcome!", emptyList())
        store.dispatch(stale)
        awaitOnMain { post.status is ActivityPostStatus.Failed }
        assertEquals(stale, (post.status as ActivityPostStatus.Failed).action)
        assertTrue((post.status as ActivityPostStatus.Failed).error is JsonRpcException)
        // The wait matches this new action, so the earlier edit failure cannot satisfy it.
        val notAPhoto = ActivityPostAction.Reload("p1", true)
        store.dispatch(notAPhoto)
        awaitOnMain { (post.status as? ActivityPostStatus.Failed)?.action == notAPhoto }
        // a post whose photo can't be read is taken back out of the stream
        showStream("s10")
        val draft = PostDetails(text = "Lost", linkedToId = "s10", attachments = listOf(PhotoAttachment("file:///missing.png", null)))
        store.dispatch(ActivityStreamAction.CreatePost(draft, emptyList()))
        // A non-null stream.error marks the failed upload, after which the draft that was shown at
        // once is gone again.
        awaitOnMain { stream.error != null }
        assertEquals(emptyList<PostDetails>(), stream.posts)
    }

    /**
     * The qualifiers fix a 360 by 640 dp screen, against which the action views' widths are
     * checked later.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun timelineScreenListsThePostsAndActsOnTheOneOpened() {
        serverPost("s12", "Hello")
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        // the menu's first feature is shown at start: what a test opens comes after it
        awaitOnMain { shadowOf(Looper.getMainLooper()).idle(); activity.supportFragmentManager.findFragmentById(R.id.content_frame) != null }
        activity.switchContent(TimelineFragment.newInstance("s12"))
        // posts idles the main looper before each lookup, so its children reflect state delivered
        // there; line reads one row's text.
        val posts = { shadowOf(Looper.getMainLooper()).idle(); activity.findViewById<LinearLayout>(R.id.posts) }
        val line = { index: Int -> (posts().getChildAt(index) as TextView).text.toString() }
        awaitOnMain { posts().childCount == 1 }
        // a photo picked for the next post
        val image = byteArrayOf(5, 4, 3)
        // The photo button must start a GET_CONTENT picker for images; the test answers it itself
        // with the temp file's uri.
        activity.findViewById<TextView>(R.id.photo_button).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", picker.action to picker.type)
        val photo = File.createTempFile("photo", ".png").apply { writeBytes(image) }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        activity.findViewById<EditText>(R.id.post_text).setText("Hi all")
        activity.findViewById<TextView>(R.id.post_button).performClick()
        // Two rows are expected, the new post above the one made by serverPost; waiting for the id
        // ensures the server has answered before the photo is read back from it.
        awaitOnMain { posts().childCount == 2 && stream.posts[0].id.isNotEmpty() }
        assertEquals("Hi all (0 likes, 0 replies)", line(0))
        val id = stream.posts[0].id
        assertArrayEquals(image, URL(thread(id).attachments.firstPhoto()!!.url).readBytes())
        // a new post refused, since its photo can't be read
        activity.findViewById<TextView>(R.id.photo_button).performClick()
        // A missing file is picked, so posting fails: the failure text starts with the prefix, and
        // the list stays at two rows because the refused post is removed.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("file:///missing.png")))
        activity.findViewById<TextView>(R.id.post_button).performClick()
        val failure = { posts(); activity.findViewById<TextView>(R.id.post_failure).text.toString() }
        awaitOnMain { failure().startsWith("That did not work: ") && posts().childCount == 2 }
        // opened, each of its actions has room on the screen
        posts().getChildAt(0).performClick()
        // Opening the first row inserts a row of six action views at index 1; each must have a
        // width and end within that row at 360 dp.
        awaitOnMain { posts().childCount == 3 }
        val actions = posts().getChildAt(1) as ViewGroup
        assertEquals(6, actions.childCount)
        assertTrue((0 until actions.childCount).map { actions.getChildAt(it) }.all { it.width > 0 && it.right <= actions.width })
        // The first action likes the post, so row 0's count goes to 1.
        actions.getChildAt(0).performClick()
        awaitOnMain { line(0) == "Hi all (1 likes, 0 replies)" }
        // an edit refused, since the post was edited meanwhile
        component.rpcApi.editPost(EditPostParams(id, 1, "Hi, all", emptyList())).toBlocking().value()
        (posts().getChildAt(1) as ViewGroup).getChildAt(3).performClick()
        // The direct edit from rev 1 raised the server's rev, so the fourth action's edit gets
        // error -32000, shown after the prefix, and row 0 keeps its old text and like count.
        awaitOnMain { failure() == "That did not work: -32000: Edited meanwhile: $id" }
        assertEquals("Hi all (1 likes, 0 replies)", line(0))
    }
}
