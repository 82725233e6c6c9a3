/*
 * Converts fetched timeline details into exactly one action. When hidden.status() is true it emits
 * Hidden with the details' id and builds nothing else. Otherwise PostDetails.create builds the
 * post and it is emitted as Reloaded.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.model.timeline.TimelineDetails
import com.brivivel.android.app.model.timeline.posts.PostDetails
import rx.Observable
import rx.functions.Func1

object ReloadDetailsMapper : Func1<TimelineDetails, Observable<out ActivityPostAction>> {
    override fun call(details: TimelineDetails): Observable<out ActivityPostAction> =
        if (details.hidden.status()) {
            Observable.just(ActivityPostAction.Hidden(details.id))
        } else {
            PostDetails.create(details)
                .let { Observable.just(ActivityPostAction.Reloaded(it)) }
        }
}
