/*
 * Frame layout that adds a round badge TextView at its top end corner, hidden at first.
 * setCounterValue stores the number as the badge's text and tag, and showCounter reads the tag to
 * decide visibility.
 */
package com.brivivel.android.app.widget.notification

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/** A frame with a small counter badge in its top corner. */
class CounterFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val badge = GradientDrawable().apply { shape = GradientDrawable.OVAL }
    private val counter = TextView(context).apply {
        background = badge
        gravity = Gravity.CENTER
        visibility = GONE
    }

    init {
        addView(counter, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    /**
     * Recolors the badge drawable, which is the counter's background.
     */
    fun setCounterColor(color: Int) = badge.setColor(color)

    fun setCounterValue(value: Int) {
        counter.text = value.toString()
        counter.tag = value
    }

    /** The badge shows only with a value above zero. */
    fun showCounter(show: Boolean) {
        // A value never set reads as 0, so show alone never reveals an empty badge.
        counter.visibility = if (show && (counter.tag as? Int ?: 0) > 0) VISIBLE else GONE
    }
}
