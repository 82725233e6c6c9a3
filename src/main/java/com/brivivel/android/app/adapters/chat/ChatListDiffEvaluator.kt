package com.brivivel.android.app.adapters.chat

import androidx.recyclerview.widget.DiffUtil

/** The change from the rows shown to the new ones, worked out once and then told to the adapter. */
class ChatListDiffEvaluator(oldItems: List<ChatItem>, val newItems: List<ChatItem>) {

    private val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun getOldListSize() = oldItems.size
        override fun getNewListSize() = newItems.size
        override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = oldItems[oldPosition].key == newItems[newPosition].key
        override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = oldItems[oldPosition] == newItems[newPosition]
    })

    fun applyDiff(adapter: ChatAdapter) = diff.dispatchUpdatesTo(adapter)
}
