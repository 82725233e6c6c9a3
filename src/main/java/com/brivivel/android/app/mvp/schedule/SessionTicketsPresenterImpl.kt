/*
 * Streams the ticket list for one session to the view. attachView stores the session id and
 * resolves the session's schedule id before calling the base attachView. attach reads both
 * lateinit fields, so they must be set first.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import rx.subscriptions.CompositeSubscription

class SessionTicketsPresenterImpl(
        val scheduleProvider: ScheduleProvider
) : BasePresenter<SessionTicketsPresenter.View>(), SessionTicketsPresenter {

    /**
     * Holds an empty string when the session has no schedule.
     */
    private lateinit var scheduleId: String
    private lateinit var sessionId: String

    /**
     * Keeps the latest schedule, so the ticket stream always has a current schedule to switch on.
     */
    private val scheduleObservable: BehaviorSubject<ScheduleFeature> = BehaviorSubject.create()

    override fun attach(view: SessionTicketsPresenter.View, cs: CompositeSubscription) {
        cs.add(scheduleProvider.getScheduleUpdates(scheduleId)
                .subscribe { scheduleObservable.onNext(it)} )

        // switchMap drops the ticket stream of an older schedule as soon as a newer schedule
        // arrives, so the view only gets tickets for the current schedule.
        cs.add(scheduleObservable
                .subscribeOn(Schedulers.computation())
                .switchMap { schedule ->
                    scheduleProvider.getSessionTicketUpdates(schedule, sessionId)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view?.onTicketsReceived(it) })
    }

    override fun attachView(view: SessionTicketsPresenter.View, sessionId: String) {
        this.sessionId = sessionId
        // The empty-string fallback is still passed to getScheduleUpdates in attach.
        scheduleId = scheduleProvider.getScheduleForSession(sessionId)
                ?.id() ?: ""
        super.attachView(view)
    }
}
