/*
 * Holds the organization ids available to the feature and a reloading flag.
 */
package com.brivivel.android.app.data.tornezo

data class MeetNowFeatureState(
        val availableOrganizations: List<String> = emptyList(),
        val reloading: Boolean = false
)
