package com.brivivel.android.app.mvp.schedule.stream

import com.brivivel.android.app.analytics.keen.KeenHelper

/**
 * The web player of a session's stream: the player's page asks for the stream, says when the
 * player is ready, and tells of playback, seeks and the video's end, which go to analytics.
 */
class WebPlayerPresenterImpl(private val keenHelper: KeenHelper) {

    interface View {
        fun loadPlayer(streamUrl: String)
        fun showPlayer()
    }

    private var view: View? = null
    private var sessionId = ""
    private var streamUrl = ""
    // where the video stands, in seconds, as the last seek left it
    private var position = 0L

    fun attachView(view: View, sessionId: String, streamUrl: String) {
        this.view = view
        this.sessionId = sessionId
        this.streamUrl = streamUrl
    }

    fun detachView() {
        view = null
    }

    fun onLoadPlayer() {
        view?.loadPlayer(streamUrl)
    }

    fun onWebPlayerInitialized() {
        view?.showPlayer()
    }

    fun onPlaybackStarted() {
        keenHelper.reportSessionVideoPlay(sessionId, KeenHelper.TARGET_TYPE_SESSION, sessionId, KeenHelper.SRC_SESSION, position)
    }

    fun onVideoEndEvent() {
        keenHelper.reportSessionVideoEnd(sessionId, KeenHelper.TARGET_TYPE_SESSION, sessionId, KeenHelper.SRC_SESSION)
    }

    fun onVideoSeekEvent(from: Float, to: Float) {
        position = to.toLong()
        keenHelper.reportSessionVideoSeek(sessionId, KeenHelper.TARGET_TYPE_SESSION, sessionId, KeenHelper.SRC_SESSION,
            from.toLong(), position)
    }
}
