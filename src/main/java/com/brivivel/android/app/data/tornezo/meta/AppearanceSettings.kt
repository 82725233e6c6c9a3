/*
 * Exposes four fixed colours from the app's resources through a tornezo Cursor, so a screen can
 * read them the way it reads a changing state.
 */
package com.brivivel.android.app.data.tornezo.meta

import android.content.Context
import androidx.core.content.ContextCompat
import com.brivivel.android.app.R
import com.yheriatovych.tornezo.Cancelable
import com.yheriatovych.tornezo.Cursor
import com.yheriatovych.tornezo.StateChangeListener

/** The app's look: the colours of its bars and texts. */
class AppearanceSettings {

    /**
     * Holds resolved colour ints, as ContextCompat.getColor returns them, not resource ids.
     */
    class Colors(private val background: Int, private val foreground: Int, private val text: Int, private val subtitle: Int) {
        fun background() = background
        fun foreground() = foreground
        fun text() = text
        fun subtitle() = subtitle
    }

    companion object {
        /** The colours of the app's resources; they do not change while it runs. */
        @JvmStatic
        fun colorsCursor(context: Context): Cursor<Colors> = object : Cursor<Colors> {
            // Read once when the cursor is made: ocean_blue as background, white as foreground and
            // text, and steel_50 as subtitle.
            private val colors = Colors(ContextCompat.getColor(context, R.color.ocean_blue), ContextCompat.getColor(context, R.color.white),
                    ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.steel_50))

            override fun getState() = colors

            // The state never changes, so no listener is ever called and cancelling does nothing.
            override fun subscribe(listener: StateChangeListener<Colors>) = Cancelable { }
        }
    }
}
