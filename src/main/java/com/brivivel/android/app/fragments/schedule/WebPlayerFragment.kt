/*
 * Plays a session's stream in a WebView that loads a bundled HTML page. The presenter is attached
 * in onViewCreated just before the page loads. The page's script reaches the presenter through
 * PageCallbacks, and the presenter drives the page back through loadPlayer and showPlayer. From
 * onStart to onStop, a subscription to the app stage store waits for the stream info to become
 * None. onDestroyView detaches the presenter, destroys the WebView and stops the live stream.
 */
package com.brivivel.android.app.fragments.schedule

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.ui.schedule.webplayer.callbacks.LoadPlayerAction
import app.ui.schedule.webplayer.callbacks.PlaybackStartedAction
import app.ui.schedule.webplayer.callbacks.VideoEndAction
import app.ui.schedule.webplayer.callbacks.VideoSeekAction
import app.ui.schedule.webplayer.callbacks.WebPlayerInitializedAction
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.data.tornezo.meta.LiveStreamInfo
import com.brivivel.android.app.mvp.schedule.stream.WebPlayerPresenterImpl
import com.brivivel.android.app.utils.rx.RxUtils
import org.json.JSONObject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The web player of a session's stream: a page with the player, which calls the presenter back
 * through the page's WebPlayer object. It shows once the player is ready, and closes once its stream is
 * cleared (at the end of a stream limited in time).
 */
class WebPlayerFragment : Fragment(), WebPlayerPresenterImpl.View {

    private val component get() = (requireActivity().application as BaseBrivivelApplication).component
    private lateinit var presenter: WebPlayerPresenterImpl
    private lateinit var webView: WebView
    /**
     * Set in onStart and unsubscribed in onStop, so the watch on the stream runs only while the
     * fragment is started.
     */
    private var streamUpdates: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = WebPlayerPresenterImpl(component.keenHelper)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webView = WebView(requireContext())
        // Starts invisible; showPlayer is the only place in this class that reveals it.
        webView.visibility = View.INVISIBLE
        webView.settings.javaScriptEnabled = true
        // The interface must be added before the page is loaded in onViewCreated, because a
        // WebView exposes it only to pages loaded afterwards. Each action wraps the same
        // presenter.
        webView.addJavascriptInterface(PageCallbacks(LoadPlayerAction(presenter), WebPlayerInitializedAction(presenter),
            PlaybackStartedAction(presenter), VideoEndAction(presenter), VideoSeekAction(presenter)), "WebPlayer")
        return webView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = arguments!!
        // Attached before the page starts loading, so callbacks posted by the page find the
        // presenter with its view, session id and URL.
        presenter.attachView(this, args.getString(SESSION_ID)!!, args.getString(STREAM_URL)!!)
        // Reads the whole raw web_player page into a string. use closes the resource stream
        // whether reading ends normally or throws.
        val page = resources.openRawResource(R.raw.web_player).use { String(it.readBytes()) }
        // The stream URL is the base, so relative references in the page resolve against it and
        // the page runs with that origin.
        webView.loadDataWithBaseURL(args.getString(STREAM_URL), page, "text/html", "utf-8", null)
    }

    override fun onStart() {
        super.onStart()
        // first takes the first stage with no stream info and then completes, so the back stack is
        // popped at most once per start.
        streamUpdates = RxUtils.asObservable(component.appStageStore)
            .first { it.liveStream().streamInfo == LiveStreamInfo.None }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { fragmentManager?.popBackStack() }
    }

    override fun onStop() {
        streamUpdates?.unsubscribe()
        super.onStop()
    }

    override fun onDestroyView() {
        presenter.detachView()
        webView.destroy()
        // the stream stops with its player
        component.liveStreamProvider.stopAndClear()
        super.onDestroyView()
    }

    /**
     * JSONObject.quote turns the URL into a quoted, escaped string literal, so quotes or
     * backslashes in it stay inside the play(...) argument. No result callback is needed.
     */
    override fun loadPlayer(streamUrl: String) = webView.evaluateJavascript("play(${JSONObject.quote(streamUrl)})", null)

    override fun showPlayer() {
        webView.visibility = View.VISIBLE
    }

    /** What the page calls, on its own thread; each call goes on to the presenter on the main thread. */
    class PageCallbacks(
        private val loadPlayer: () -> Any?,
        private val initialized: () -> Any?,
        private val playbackStarted: () -> Any?,
        private val videoEnd: () -> Any?,
        private val videoSeek: (Any?, Any?) -> Any?) {

        /**
         * Bound to the main looper, because the page calls these methods on a WebView background
         * thread while the presenter and WebView belong to the UI thread.
         */
        private val main = Handler(Looper.getMainLooper())

        @JavascriptInterface
        fun onLoadPlayer() = main.post { loadPlayer() }

        @JavascriptInterface
        fun onWebPlayerInitialized() = main.post { initialized() }

        @JavascriptInterface
        fun onPlaybackStarted() = main.post { playbackStarted() }

        @JavascriptInterface
        fun onVideoEnd() = main.post { videoEnd() }

        @JavascriptInterface
        fun onVideoSeek(from: Float, to: Float) = main.post { videoSeek(from, to) }
    }

    companion object {
        private const val SESSION_ID = "session_id"
        private const val STREAM_URL = "stream_url"

        /** The player of the stream of the session with that id. */
        @JvmStatic
        fun newInstance(sessionId: String, streamUrl: String) = WebPlayerFragment().apply {
            arguments = Bundle().apply {
                putString(SESSION_ID, sessionId)
                putString(STREAM_URL, streamUrl)
            }
        }
    }
}
