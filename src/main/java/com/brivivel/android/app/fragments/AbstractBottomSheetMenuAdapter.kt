package com.brivivel.android.app.fragments

import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.adapters.base.BaseViewHolderKt

/** The rows of a bottom-sheet menu; a tap on a row reports its item to the click listener. */
abstract class AbstractBottomSheetMenuAdapter<T : BottomMenuItem, VH : BaseViewHolderKt<T>> : RecyclerView.Adapter<VH>() {

    var clickListener: ((T) -> Unit)? = null

    var items: List<T> = emptyList()

    override fun getItemCount(): Int = items.size

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.onBind(item)
        holder.itemView.setOnClickListener(
            BottomSheetMenuItemClickListener(this as AbstractBottomSheetMenuAdapter<BottomMenuItem, *>, item))
    }
}
