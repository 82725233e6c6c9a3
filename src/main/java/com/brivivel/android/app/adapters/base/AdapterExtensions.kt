package com.brivivel.android.app.adapters.base

import com.brivivel.android.app.fragments.AbstractBottomSheetMenuAdapter
import com.brivivel.android.app.fragments.BottomMenuItem

/** Shows the items in place of the adapter's current ones. */
fun <T : BottomMenuItem> AbstractBottomSheetMenuAdapter<T, *>.swap(items: List<T>) {
    this.items = items
    notifyDataSetChanged()
}
