/*
 * Pairs the current stream info with the floating player state; both have defaults.
 */
package com.brivivel.android.app.data.tornezo.meta

import com.brivivel.android.app.floatingwindow.FloatingState

data class LiveStreamState(
        val streamInfo: LiveStreamInfo = LiveStreamInfo.None,
        val floatingPlayerState: FloatingState = FloatingState());
