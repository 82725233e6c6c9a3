/*
 * Gives a session screen its visible polls and whether session chat is shown, with a label.
 * attachView must store the session id before attach runs, since both streams read it. Polls are
 * fetched on the io scheduler and delivered on the main thread. Hub settings updates are
 * subscribed to before a reload is requested.
 */
package com.brivivel.android.app.mvp.schedule

import android.content.Context

import com.brivivel.android.app.R
import com.brivivel.android.app.model.settings.HubSettings
import com.brivivel.android.app.model.settings.isSessionChatVisible
import com.brivivel.android.app.model.timeline.quickpoll.PollDataUtils
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.mvp.schedule.SessionInteractivityPresenter.View
import com.brivivel.android.app.providers.datasets.AppSettingsProvider
import com.brivivel.android.app.providers.retroapi.RpcApi

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

import timber.log.Timber

class SessionInteractivityPresenterImpl(private val context: Context,
                                        private val appSettingsProvider: AppSettingsProvider,
                                        private val rpcApi: RpcApi)
    : BasePresenter<SessionInteractivityPresenter.View>(),
        SessionInteractivityPresenter {

    /**
     * Reading this before attachView has assigned it throws UninitializedPropertyAccessException.
     */
    private lateinit var sessionId: String

    private fun getSessionChatLabel(hubSettings: HubSettings): String {

        val sessionLabel = hubSettings.featuresLabels["session_activity"]

        // Without a "session_activity" entry in the feature labels, the label falls back to the
        // session_chat string resource.
        return sessionLabel ?: context.getString(R.string.session_chat)
    }

    override fun attach(view: View, subscription: CompositeSubscription) {
        // The items of each poll response pass through the PollDataUtils.nonHidden filter and are
        // collected into one list per response.
        subscription.add(rpcApi.pollsForSession(sessionId)
                .flatMap { Observable.from(it.items).filter(PollDataUtils.nonHidden).toList() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ polls ->
                    withView {
                        it.onPollsUpdated(polls)
                    }
                }, {
                    // Errors are only logged, so the view gets no poll update and this stream
                    // ends.
                    Timber.e(it, "Error while fetching/processing polls for session")
                }))

        subscription.add(appSettingsProvider.hubSettingsUpdates()
                .subscribe { hubSettings ->
                    val isSessionChatsEnabled = hubSettings.isSessionChatVisible(sessionId)
                    // The label is recomputed on every settings update, so a changed feature label
                    // reaches the view.
                    val chatsLabel = getSessionChatLabel(hubSettings)

                    withView {
                        it.onSessionChatsUpdated(isSessionChatsEnabled, chatsLabel)
                    }
                })

        // Called after the settings subscription is added, so settings produced by the reload can
        // reach it.
        appSettingsProvider.reload()
    }

    override fun attachView(view: View, sessionId: String) {
        // Assigned before super.attachView, because attach reads sessionId and would throw on the
        // unset lateinit property.
        this.sessionId = sessionId
        super.attachView(view)
    }
}
