/*
 * A contract for a session's interactive parts: the view gets its polls, plus whether session
 * chats are visible and their label.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.model.timeline.quickpoll.Poll

interface SessionInteractivityPresenter {
    fun attachView(view: View, sessionId: String)

    interface View {
        fun onPollsUpdated(polls: List<Poll>)
        fun onSessionChatsUpdated(visible: Boolean, label: String)
    }
}
