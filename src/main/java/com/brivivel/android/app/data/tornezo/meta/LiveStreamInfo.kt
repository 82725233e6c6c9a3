/*
 * Describes what the live stream shows: nothing, a virtual session with optional event details, or
 * a meeting with an attendee; the two cases with content also carry a player type.
 */
package com.brivivel.android.app.data.tornezo.meta

import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.features.items.Session

sealed class LiveStreamInfo {

    object None : LiveStreamInfo()

    data class VirtualSession(
        val session: Session,
        val eventId: String? = null,
        val eventName: String? = null,
        val eventIconUrl: String? = null,
        val playerType: PlayerType = PlayerType.NONE
    ) : LiveStreamInfo()

    /**
     * Meetings default to the fullscreen player, while virtual sessions default to none.
     */
    data class Meeting(
        val callee: Attendee,
        val eventId: String? = null,
        val playerType: PlayerType = PlayerType.FULLSCREEN
    ) : LiveStreamInfo()
}
