/*
 * Supplies three epics for the meet-now organizations actions: one saves that the banner was
 * dismissed, one turns a LoadAvailable request into a success or failure action, and one decides
 * on RestoreBanner whether to emit ShowBanner. The hide and restore epics share the
 * NEED_MEET_NOW_LABEL key, so the false saved by hideBanner is what keeps restoreBanner silent.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinAction
import com.brivivel.android.app.model.attendee.AvailableOrganizationsRequest
import com.brivivel.android.app.persistance.Persister
import com.brivivel.android.app.persistance.StorageKeys
import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable

object MeetNowOrganizationsEpics {

    // Remembers that the user dismissed the banner; emits nothing.
    fun hideBanner(persister: Persister): AppStageEpic =
            KotlinAction.createAppStageEpic<MeetNowOrganizationsAction.HideBanner> { actions, _ ->
                actions.switchMap {
                    persister.save(StorageKeys.NEED_MEET_NOW_LABEL, false)
                    // An empty observable lets switchMap complete the inner stream without sending
                    // any follow-up action.
                    Observable.empty()
                }
            }

    /**
     * switchMap drops an in-flight fetch when a newer LoadAvailable arrives, so only the latest
     * request's result is emitted.
     */
    fun loadAvailableOrganizations(rpcApi: RpcApi): AppStageEpic =
            KotlinAction.createAppStageEpic<MeetNowOrganizationsAction.LoadAvailable> { actions, _ ->
                actions.switchMap { (featureId) ->
                    rpcApi.fetchAvailableOrganizations(AvailableOrganizationsRequest(featureId))
                            .flatMapObservable { response ->
                                Observable.just<MeetNowOrganizationsAction>(MeetNowOrganizationsAction.AvailableLoaded(
                                        featureId = featureId,
                                        organizationIds = response.map { it.organizationId }
                                ))
                            }
                            .onErrorResumeNext {
                                // A failed fetch becomes AvailableLoadingFailed with the same
                                // featureId, so the error does not end the epic's stream.
                                Observable.just(MeetNowOrganizationsAction.AvailableLoadingFailed(featureId))
                            }
                }
            }

    // Shows the banner unless it was stored as explicitly dismissed.
    fun restoreBanner(persister: Persister): AppStageEpic =
            KotlinAction.createAppStageEpic<MeetNowOrganizationsAction.RestoreBanner> { actions, _ ->
                actions.switchMap {
                    // Only a stored false hides the banner, while true or a value that is not
                    // false still emits ShowBanner.
                    if (persister.load(StorageKeys.NEED_MEET_NOW_LABEL) != false) Observable.just(MeetNowOrganizationsAction.ShowBanner)
                    else Observable.empty()
                }
            }

}
