package com.brivivel.android.app.data.tornezo.meta

import com.yheriatovych.tornezo.Reducer

/** The live stream that plays: a session's stream or a meeting, or none once cleared. */
sealed class LiveStreamAction : KotlinAction() {
    object Clear : LiveStreamAction()
    data class UpdateInfo(val info: LiveStreamInfo) : LiveStreamAction()

    companion object {
        @JvmField
        val reducer: Reducer<LiveStreamState> = createReducer(LiveStreamState()) { state, action ->
            when (action) {
                is Clear -> LiveStreamState()
                is UpdateInfo -> state.copy(streamInfo = action.info)
                else -> state
            }
        }
    }
}

/** How the player of a live stream shows. */
enum class PlayerType { NONE, FULLSCREEN }
