package com.brivivel.android.app.widget.progress

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The spinning progress wheel. */
class MaterialProgressView(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs) {

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }
}
