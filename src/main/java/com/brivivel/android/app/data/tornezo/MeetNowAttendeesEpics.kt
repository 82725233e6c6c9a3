/*
 * Turns reload actions into result actions by fetching an organization's representatives over the
 * RPC API. Both epics use one shared request that emits Loaded with the items and total count, or
 * ReloadFailed with the error.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinAction
import com.brivivel.android.app.model.attendee.OrganizationRepresentativesRequest
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.providers.retroapi.api.AttendeeApi
import rx.Observable

class MeetNowAttendeesEpics {

    /**
     * switchMap drops a pending fetch when a newer ReloadExhibitors arrives, so only the latest
     * request's result is emitted; reloadSponsors works the same way.
     */
    fun reloadExhibitors(rpcApi: RpcApi): AppStageEpic = KotlinAction.createAppStageEpic<MeetNowAttendeesAction.ReloadExhibitors> { actions, _ ->
        actions.switchMap { (organizationFeatureId, organizationId) ->
            reload(organizationFeatureId, organizationId, rpcApi)
        }
    }

    fun reloadSponsors(rpcApi: RpcApi): AppStageEpic = KotlinAction.createAppStageEpic<MeetNowAttendeesAction.ReloadSponsors> { actions, _ ->
        actions.switchMap { (organizationFeatureId, organizationId) ->
            reload(organizationFeatureId, organizationId, rpcApi)
        }
    }

    private fun reload(featureId: String, organizationId: String, rpcApi: AttendeeApi): Observable<MeetNowAttendeesAction> = rpcApi
            .fetchOrganizationRepresentatives(OrganizationRepresentativesRequest(featureId, organizationId))
            .flatMapObservable { Observable.just<MeetNowAttendeesAction>(MeetNowAttendeesAction.Loaded(organizationId, it.items, it.totalCount)) }
            .onErrorResumeNext { Observable.just(MeetNowAttendeesAction.ReloadFailed(organizationId, it)) }

}
