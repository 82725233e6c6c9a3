/*
 * Shows a row of text chips tagged with integer ids, keeps one selected id, and reports taps
 * through two callbacks. A tap on an unselected chip selects it and calls onSelect; a tap on the
 * selected chip only calls onRemove, leaving the actual removal to the host through removeChip.
 * Every insertion, removal or selection change repaints all chips so only the selected one carries
 * the highlight colour.
 */
package com.brivivel.android.app.fragments.chat

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brivivel.android.app.R

/** The chips above the search field: a tap selects a chip, a tap on the selected one removes it. */
class ParticipantChipsHelper(view: View) {
    private val chipsLayout: ViewGroup = view.findViewById(R.id.chips_layout)
    private var onRemove: (Int) -> Unit = {}
    private var onSelect: (Int) -> Unit = {}

    /**
     * -1 means no chip is selected; it can only change through select, removeChip and
     * clearSelection.
     */
    var selectedChipId = -1
        private set

    fun setOnRemove(action: (Int) -> Unit) { onRemove = action }

    fun setOnSelect(action: (Int) -> Unit) { onSelect = action }

    fun insertChip(position: Int, chipId: Int, text: String) {
        val chip = TextView(chipsLayout.context).apply {
            // The id is stored as the view's tag; updateChip, removeChip, selectLast and paint all
            // find or compare chips by it.
            tag = chipId
            this.text = text
            setPadding(16, 8, 16, 8)
            setOnClickListener { if (selectedChipId == chipId) onRemove(chipId) else select(chipId) }
        }
        // The position is capped at the child count, so for example 10 with three chips appends at
        // index 3.
        chipsLayout.addView(chip, position.coerceAtMost(chipsLayout.childCount))
        paint()
    }

    fun updateChip(chipId: Int, text: String) {
        (chipsLayout.findViewWithTag<TextView>(chipId))?.text = text
    }

    fun removeChip(chipId: Int) {
        chipsLayout.findViewWithTag<View>(chipId)?.let { chipsLayout.removeView(it) }
        // Removing the selected chip also drops the selection.
        if (selectedChipId == chipId) selectedChipId = -1
        paint()
    }

    fun selectLast() {
        // Selects the rightmost chip and calls onSelect; with no chips nothing happens.
        if (chipsLayout.childCount > 0) select(chipsLayout.getChildAt(chipsLayout.childCount - 1).tag as Int)
    }

    fun clearSelection() {
        selectedChipId = -1
        paint()
    }

    private fun select(chipId: Int) {
        selectedChipId = chipId
        paint()
        onSelect(chipId)
    }

    private fun paint() {
        for (i in 0 until chipsLayout.childCount) {
            val chip = chipsLayout.getChildAt(i) as TextView
            // The tag and the selected id are compared as boxed integers, so the match is by
            // value.
            chip.setBackgroundColor(ContextCompat.getColor(chip.context, if (chip.tag == selectedChipId) R.color.ocean_blue else R.color.steel))
            chip.setTextColor(ContextCompat.getColor(chip.context, R.color.white))
        }
    }
}
