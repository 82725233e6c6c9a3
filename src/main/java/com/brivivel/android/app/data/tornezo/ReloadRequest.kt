/*
 * Fetches the post's thread with fetchTimelinePhotoThread when hasImage is true, otherwise with
 * fetchTimelinePostThread. ReloadDetailsMapper then picks Hidden or Reloaded, and errors become
 * ActionFailed through ReloadFailure.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable
import rx.functions.Func1

class ReloadRequest(private val rpcApi: RpcApi) : Func1<ActivityPostAction.Reload, Observable<out Any>> {

    override fun call(it: ActivityPostAction.Reload): Observable<out Any> =
        (if (it.hasImage) {
            rpcApi.fetchTimelinePhotoThread(it.postId)
        } else {
            rpcApi.fetchTimelinePostThread(it.postId)
        })
            .flatMapObservable(ReloadDetailsMapper)
            .onErrorResumeNext(ReloadFailure(it))
}
