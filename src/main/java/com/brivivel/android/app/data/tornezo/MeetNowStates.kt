/*
 * Two reducers for the meet-now slices. One keeps each organization's representatives by
 * organization id, with their total count, the organizations reloading now and the last error of
 * each. The other keeps, for each feature id, the available organizations, plus a banner flag.
 * Both are pure functions over immutable data classes: they match on the action's class and return
 * the state as is for any other action.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinAction
import com.brivivel.android.app.model.attendee.OrganizationRepresentative

/** The representatives of each organization (by its id) as loaded, those loading and the failures. */
data class MeetNowRepresentativesState(
    val representatives: Map<String, List<OrganizationRepresentative>> = emptyMap(),
    val totalCounts: Map<String, Int> = emptyMap(),
    val reloading: Set<String> = emptySet(),
    val errors: Map<String, Throwable> = emptyMap())

/**
 * A reload marks the organization as reloading. A load stores its list and count and clears both
 * the mark and any earlier error. A failure clears the mark and records the error but keeps the
 * last loaded list. For example, ReloadExhibitors("o1") followed by ReloadFailed("o1", e) leaves
 * reloading empty and errors = {o1: e}.
 */
object MeetNowRepresentativesReducer : (MeetNowRepresentativesState, KotlinAction) -> MeetNowRepresentativesState {
    override fun invoke(state: MeetNowRepresentativesState, action: KotlinAction) = when (action) {
        is MeetNowAttendeesAction.ReloadExhibitors -> state.copy(reloading = state.reloading + action.organizationId)
        is MeetNowAttendeesAction.ReloadSponsors -> state.copy(reloading = state.reloading + action.organizationId)
        is MeetNowAttendeesAction.Loaded -> state.copy(
            representatives = state.representatives + (action.organizationId to action.representatives),
            totalCounts = state.totalCounts + (action.organizationId to action.totalCount),
            reloading = state.reloading - action.organizationId,
            errors = state.errors - action.organizationId)
        is MeetNowAttendeesAction.ReloadFailed -> state.copy(
            reloading = state.reloading - action.organizationId,
            errors = state.errors + (action.organizationId to action.error))
        else -> state
    }
}

/** The meet-now organizations of each feature (by its id), and whether the meet-now banner shows. */
data class MeetNowOrganizationsState(
    val features: Map<String, MeetNowFeatureState> = emptyMap(),
    val showBanner: Boolean = false)

class MeetNowOrganizationsReducer : (MeetNowOrganizationsState, KotlinAction) -> MeetNowOrganizationsState {
    /**
     * AvailableLoaded puts a fresh MeetNowFeatureState built from the loaded ids alone in place of
     * the feature's old one, so no earlier field is carried over.
     */
    override fun invoke(state: MeetNowOrganizationsState, action: KotlinAction) = when (action) {
        // a newer load cancels the older ones (the epic's switchMap)
        is MeetNowOrganizationsAction.LoadAvailable -> state.copy(features = state.features.mapValues { it.value.copy(reloading = false) })
            .feature(action.featureId) { it.copy(reloading = true) }
        is MeetNowOrganizationsAction.AvailableLoaded -> state.feature(action.featureId) { MeetNowFeatureState(action.organizationIds) }
        is MeetNowOrganizationsAction.AvailableLoadingFailed -> state.feature(action.featureId) { it.copy(reloading = false) }
        is MeetNowOrganizationsAction.HideBanner -> state.copy(showBanner = false)
        is MeetNowOrganizationsAction.ShowBanner -> state.copy(showBanner = true)
        else -> state
    }

    /**
     * Applies change to the feature's current state, starting from a default MeetNowFeatureState
     * when the id is new, and stores the result back under that id.
     */
    private fun MeetNowOrganizationsState.feature(featureId: String, change: (MeetNowFeatureState) -> MeetNowFeatureState) =
        copy(features = features + (featureId to change(features[featureId] ?: MeetNowFeatureState())))
}
