package com.brivivel.android.app.widget.extensions

/** A list's scroll position: the first visible item and its offset. */
data class ListPosition(val item: Int, val offset: Int)
