/*
 * Forwards a view click to the adapter's click listener with the stored menu item, if a listener
 * is set.
 */
package com.brivivel.android.app.fragments

import android.view.View

class BottomSheetMenuItemClickListener(
    val adapter: AbstractBottomSheetMenuAdapter<BottomMenuItem, *>,
    val menuItem: BottomMenuItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.clickListener?.invoke(menuItem)
    }
}
