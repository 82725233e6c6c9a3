/*
 * Shows the activity stream of one session and turns each tap into an action on the shared app
 * store; it never changes posts itself. onViewCreated wires the post, photo-pick and load-more
 * buttons and asks for a reload. onStart subscribes to the store's states and onStop unsubscribes,
 * so show runs only while the fragment is started. show rebuilds the whole list from each state:
 * every post gets a line, and only the post that matches the opened post also gets its replies and
 * a row of action buttons. The text box is shared by posting, editing, replying and reply edits,
 * and each reads it at the moment of the tap.
 */
package com.brivivel.android.app.fragments.timeline

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.data.tornezo.ActivityPostAction
import com.brivivel.android.app.data.tornezo.ActivityPostStatus
import com.brivivel.android.app.data.tornezo.ActivityStreamAction
import com.brivivel.android.app.data.tornezo.AppStageState
import com.brivivel.android.app.model.timeline.attachment.PhotoAttachment
import com.brivivel.android.app.model.timeline.attachment.firstPhoto
import com.brivivel.android.app.model.timeline.posts.PostDetails
import com.brivivel.android.app.model.timeline.posts.PostReply
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.ImagePreviewParams
import com.brivivel.android.app.utils.rx.RxUtils
import org.apmem.tools.layouts.FlowLayout
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The activity stream of an event or a session: its posts, newest first, under a box to write in
 * and a photo to pick for the next post.
 * Tapping a post opens it in place, with its replies and what can be done with it (its photo opens in
 * full screen); an edit, a reply
 * or a reply's edit (tapping the reply) sends the text in the box. A failed action on the post, or on the
 * stream (a new post refused), says so.
 */
class TimelineFragment : Fragment() {

    /**
     * Looked up from the application on each use, so it needs the fragment to be attached to an
     * activity.
     */
    private val component get() = (requireActivity().application as BaseBrivivelApplication).component
    /**
     * Read from the arguments that newInstance sets.
     */
    private val sessionId get() = arguments!!.getString(SESSION_ID)!!
    /**
     * Kept from onStart to onStop so the store subscription can be dropped.
     */
    private var stateUpdates: Subscription? = null
    /**
     * The photo for the next post: set by onActivityResult and cleared once a post is sent.
     */
    private var photo: Uri? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_timeline, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.post_button).setOnClickListener {
            // With no picked photo this list is empty; otherwise it holds one attachment made from
            // the URI's string.
            val attachments = listOfNotNull(photo?.let { PhotoAttachment(it.toString(), null) })
            dispatch(ActivityStreamAction.CreatePost(PostDetails(text = typed(), attachments = attachments, linkedToId = sessionId), emptyList()))
            // The box and the photo are cleared right after dispatching, before the store reports
            // whether the post was accepted.
            view.findViewById<EditText>(R.id.post_text).setText("")
            photo = null
        }
        view.findViewById<View>(R.id.photo_button).setOnClickListener {
            // The picked image comes back to onActivityResult under PICK_PHOTO.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO)
        }
        view.findViewById<View>(R.id.more_button).setOnClickListener { dispatch(ActivityStreamAction.LoadMore(sessionId)) }
        component.keenHelper.reportViewTimeline(sessionId)
        // Each creation of the view reloads this session's stream.
        dispatch(ActivityStreamAction.Reload(sessionId, true))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick leaves the current photo as it is, while an OK result without data sets
        // it to null.
        if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK) photo = data?.data
    }

    override fun onStart() {
        super.onStart()
        // States are handed over on the main thread because show rebuilds views.
        stateUpdates = RxUtils.asObservable(component.appStageStore)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { show(it) }
    }

    override fun onStop() {
        // After this, show gets no states until the next onStart.
        stateUpdates?.unsubscribe()
        super.onStop()
    }

    private fun dispatch(action: Any) = component.appStageStore.dispatch(action)

    /**
     * Callers run inside click handlers, so each action sends the text as it is at the moment of
     * the tap.
     */
    private fun typed() = view!!.findViewById<EditText>(R.id.post_text).text.toString()

    private fun show(state: AppStageState) {
        val list = view!!.findViewById<LinearLayout>(R.id.posts)
        val inView = state.activityPost().postDetails
        // A failure of the opened post wins over a stream error. With neither, the text becomes
        // null and the line shows empty.
        view!!.findViewById<TextView>(R.id.post_failure).text = ((state.activityPost().status as? ActivityPostStatus.Failed)?.error
            ?: state.activityStream().error)?.let { getString(R.string.timeline_failed, it.message) }
        // The list is rebuilt on every state, so no view or listener outlives the state it was
        // built from.
        list.removeAllViews()
        for (post in state.activityStream().posts) {
            list.addView(TextView(context).apply {
                text = getString(R.string.timeline_post_line, post.text, post.likesCount, post.replies.size)
                // Opens this post; the flag says whether it has a photo attachment.
                setOnClickListener { dispatch(ActivityPostAction.Reload(post.id, post.attachments.firstPhoto() != null)) }
            })
            // With posts A, B and C and B opened, only B is followed by its replies and buttons.
            if (post.id != inView?.id) continue
            for (reply in post.replies) {
                list.addView(TextView(context).apply {
                    text = reply.text
                    // Tapping a reply replaces its text with what is in the box.
                    setOnClickListener { dispatch(ActivityPostAction.EditReply(post.id, reply, typed())) }
                })
            }
            val actions = FlowLayout(context)
            // Each button builds its action only when tapped, so typed() is read at that moment.
            fun action(label: Int, action: () -> ActivityPostAction) =
                actions.addView(Button(context).apply {
                    setText(label)
                    setOnClickListener { dispatch(action()) }
                })
            // Exactly one of like or unlike is offered, depending on the post's liked flag.
            if (post.liked) {
                action(R.string.timeline_unlike) { ActivityPostAction.RemoveLike(post.id) }
            } else {
                action(R.string.timeline_like) { ActivityPostAction.AddLike(post.id) }
            }
            // Complaining is offered only while the post has not been complained about.
            if (!post.complained) action(R.string.timeline_complain) { ActivityPostAction.Complain(post.id) }
            action(R.string.timeline_hide) { ActivityPostAction.Hide(post.id) }
            // The post keeps its attachments, and its text is replaced by the box's text.
            action(R.string.timeline_edit) { ActivityPostAction.Edit(post, typed(), post.attachments) }
            action(R.string.timeline_reply) { ActivityPostAction.AddReply(post.id, PostReply(text = typed())) }
            // Offered only when the post has a photo; the preview opens through the host activity,
            // which must be a BaseAppActivity.
            post.attachments.firstPhoto()?.let { photo ->
                actions.addView(Button(context).apply {
                    setText(R.string.timeline_photo)
                    setOnClickListener {
                        (activity as BaseAppActivity).switchContent(
                            SwitcherParams.create(ContentTypes.IMAGE_PREVIEW, ImagePreviewParams(Uri.parse(photo.url))))
                    }
                })
            }
            list.addView(actions)
        }
    }

    companion object {
        private const val SESSION_ID = "session_id"
        /**
         * The request code that onActivityResult matches on.
         */
        private const val PICK_PHOTO = 21

        /** The stream of the event or session with that id. */
        @JvmStatic
        fun newInstance(sessionId: String) = TimelineFragment().apply {
            arguments = Bundle().apply { putString(SESSION_ID, sessionId) }
        }
    }
}
