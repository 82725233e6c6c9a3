package com.brivivel.android.app.widget.progress

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

/** A progress indicator that shows how far a load has come, from 0 to 100. */
class MaterialProgressView(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    fun setProgressValue(value: Int) {
        progress = value
    }
}
