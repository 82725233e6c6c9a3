/*
 * Builds a bottom-sheet menu whose rows show ActionMenuItem titles. newInstance packs the title,
 * the multiline flag and the items into the fragment's arguments, and the title getters read them
 * back from there, so the menu is rebuilt from its arguments whenever the fragment is recreated.
 */
package com.brivivel.android.app.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import kotlinx.parcelize.Parcelize

/** An action offered in a bottom-sheet menu: its id tells the caller which one was picked. */
@Parcelize
data class ActionMenuItem(val id: Int, val title: String) : BottomMenuItem

/** A bottom-sheet menu of actions under a title; the caller sets onItemClick and shows it. */
class BottomSheetMenuFragment : AbstractBottomSheetMenuFragment<ActionMenuItem>() {

    /**
     * Each row's view is the inflated item layout itself, cast to TextView on bind, so that
     * layout's root must be a TextView; the base adapter wires the clicks.
     */
    override val menuAdapter = object : AbstractBottomSheetMenuAdapter<ActionMenuItem, BaseViewHolderKt<ActionMenuItem>>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : BaseViewHolderKt<ActionMenuItem>(
            LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_sheet_menu, parent, false)) {
            override fun onBind(data: ActionMenuItem) {
                (itemView as TextView).text = data.title
            }
        }
    }

    /**
     * Arguments must be set, as newInstance does; a missing flag reads as false.
     */
    override fun isMultilineTitle(): Boolean = arguments!!.getBoolean(MULTILINE_TITLE)

    override fun getTitle(): String? = arguments!!.getString(TITLE)

    companion object {
        private const val TITLE = "title"
        private const val MULTILINE_TITLE = "multiline_title"

        fun newInstance(title: String?, multilineTitle: Boolean, items: ArrayList<ActionMenuItem>) =
            BottomSheetMenuFragment().apply {
                arguments = android.os.Bundle().apply {
                    putString(TITLE, title)
                    putBoolean(MULTILINE_TITLE, multilineTitle)
                    // The items must be an ArrayList because Bundle stores parcelable lists only
                    // in that type.
                    putParcelableArrayList(MENU_ITEMS, items)
                }
            }
    }
}
