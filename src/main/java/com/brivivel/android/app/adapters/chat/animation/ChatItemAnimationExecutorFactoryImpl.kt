/*
 * Offsets a newly added chat row before its add animation runs, so that the row starts lower than
 * its final place; whether it is offset depends on the row's adapter position and the type of its
 * item.
 */
package com.brivivel.android.app.adapters.chat.animation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.adapters.chat.ChatAdapter
import com.brivivel.android.app.adapters.chat.ChatItem
import com.brivivel.android.app.widget.recyclerview.animation.ItemAnimationExecutorFactory

/** New messages rise from the input area at the bottom; other rows only fade in. */
class ChatItemAnimationExecutorFactoryImpl(private val container: View?, private val adapter: ChatAdapter) : ItemAnimationExecutorFactory {

    override fun prepareAdd(holder: RecyclerView.ViewHolder) {
        val position = holder.adapterPosition
        if (position == 0 && adapter.items.getOrNull(position) is ChatItem.MessageItem) {
            // The offset is a quarter of the container's height, or zero with no container; an
            // 800-pixel container gives 200.
            holder.itemView.translationY = (container?.height ?: 0) / 4f
        }
    }
}
