/*
 * Defines the actions for loading an organization's representatives. The two reload requests carry
 * a feature id and an organization id, and the two results, Loaded and ReloadFailed, carry only
 * the organization id. The companion builds the reducer over MeetNowRepresentativesState.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinAction
import com.brivivel.android.app.model.attendee.OrganizationRepresentative
import com.yheriatovych.tornezo.Reducer

sealed class MeetNowAttendeesAction : KotlinAction() {
    data class ReloadSponsors(val organizationFeatureId: String, val organizationId: String) : MeetNowAttendeesAction()
    data class ReloadExhibitors(val organizationFeatureId: String, val organizationId: String) : MeetNowAttendeesAction()
    data class Loaded(val organizationId: String, val representatives: List<OrganizationRepresentative>, val totalCount: Int) : MeetNowAttendeesAction()
    data class ReloadFailed(val organizationId: String, val error: Throwable) : MeetNowAttendeesAction()

    companion object {
        @JvmStatic
        fun createReducer(): Reducer<MeetNowRepresentativesState> {
            // Each reducer built here starts from a fresh default MeetNowRepresentativesState.
            return KotlinAction.createReducer(MeetNowRepresentativesState(), MeetNowRepresentativesReducer)
        }

    }
}
