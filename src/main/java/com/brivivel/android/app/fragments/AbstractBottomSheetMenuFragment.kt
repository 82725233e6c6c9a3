/*
 * Shows a titled bottom-sheet list of menu items taken from the fragment arguments and reports the
 * tapped item. Subclasses supply the adapter, the title and which title view to use. onViewCreated
 * links the adapter's clicks to handleItemClick, loads the items and attaches the adapter, while
 * onResume sizes the dialog window.
 */
package com.brivivel.android.app.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.adapters.base.swap
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.utils.dpToPx
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class AbstractBottomSheetMenuFragment<T : BottomMenuItem> : BottomSheetDialogFragment() {
    companion object {
        /**
         * Width cap in dp, compared against screenWidthDp before it is converted to pixels.
         */
        const val MAX_WIDTH = 450
        /**
         * Argument key under which callers store the parcelable list of items.
         */
        const val MENU_ITEMS = "menu_items"
    }

    private val titleView: TextView by bindView(R.id.title)
    private val multilineTitleView: TextView by bindView(R.id.multiline_title)

    private val recyclerView: RecyclerView by bindView(R.id.recycler_view)

    abstract val menuAdapter: AbstractBottomSheetMenuAdapter<T, out BaseViewHolderKt<T>>

    override fun getTheme(): Int = R.style.BrivivelBottomSheetDialogTheme

    abstract fun isMultilineTitle(): Boolean

    abstract fun getTitle(): String?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_sheet_menu, container, false)
    }

    override fun onResume() {
        super.onResume()

        val config = resources.configuration
        when (config.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                // Example: a 600dp-wide landscape screen gets a window 450dp wide, while a
                // 400dp-wide landscape screen or any portrait screen fills the full width.
                if (config.screenWidthDp > MAX_WIDTH) {
                    dialog?.window?.setLayout(MAX_WIDTH.dpToPx(), ViewGroup.LayoutParams.MATCH_PARENT)
                } else {
                    dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
            }
            else -> {
                dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the chosen title view is filled, and it stays hidden when the title is null or
        // blank.
        if (isMultilineTitle()) {
            multilineTitleView.text = getTitle()
            multilineTitleView.isVisible = !getTitle().isNullOrBlank()
        } else {
            titleView.text = getTitle()
            titleView.isVisible = !getTitle().isNullOrBlank()
        }

        recyclerView.run {
            val itemsAdapter = menuAdapter
            itemsAdapter.clickListener = { handleItemClick(it) }
            itemsAdapter.swap(getMenuItems())
            adapter = itemsAdapter
        }
    }

    fun getMenuItems(): List<T> {
        // Missing arguments or a missing key give an empty list, so the sheet shows no items.
        return arguments?.getParcelableArrayList(MENU_ITEMS) ?: listOf()
    }

    fun handleItemClick(item: T) {
        // The sheet is dismissed first and the callback runs afterwards; with no callback set, a
        // tap only closes the sheet.
        dismiss()
        onItemClick?.invoke(item)
    }

    var onItemClick: ((T) -> Unit)? = null
}
