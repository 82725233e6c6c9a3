/*
 * Declares the actions for the meet-now organizations banner and organization loading, and builds
 * their reducer from a default MeetNowOrganizationsState and MeetNowOrganizationsReducer.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinAction
import com.yheriatovych.tornezo.Reducer

sealed class MeetNowOrganizationsAction : KotlinAction() {

    object RestoreBanner : MeetNowOrganizationsAction()

    object HideBanner : MeetNowOrganizationsAction()

    object ShowBanner : MeetNowOrganizationsAction()

    data class LoadAvailable(val featureId: String) : MeetNowOrganizationsAction()

    data class AvailableLoaded(
        val featureId: String,
        val organizationIds: List<String>
    ) : MeetNowOrganizationsAction()

    data class AvailableLoadingFailed(val featureId: String) : MeetNowOrganizationsAction()


    companion object {

        @JvmStatic
        fun createReducer(): Reducer<MeetNowOrganizationsState> = KotlinAction.createReducer(
            MeetNowOrganizationsState(),
            MeetNowOrganizationsReducer()
        )

    }

}
