package com.brivivel.android.app.widget.controller

import android.view.View

/** The panel that tells which filters are on; a tap on it changes them. */
class FilterPanelController(private val panel: View, private val onChanged: () -> Unit) {

    init {
        panel.setOnClickListener { onChanged() }
    }

    fun setPanelColor(color: Int) = panel.setBackgroundColor(color)
}
