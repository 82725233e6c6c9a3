/*
 * Shows a list of items of any type as text rows. The text function gives each row its words, and
 * the click callback receives the tapped row's item. Assigning items redraws every row.
 */
package com.brivivel.android.app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R

/** Items as rows of text, a row each; a tap on a row gives its item. */
class TextRowsAdapter<T>(private val text: (T) -> String, private val onClick: (T) -> Unit) : RecyclerView.Adapter<TextRowsAdapter.RowHolder>() {

    var items: List<T> = emptyList()
        set(value) {
            field = value
            // Every assignment redraws all rows, with no diffing.
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_text_row, parent, false) as TextView)

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        holder.text.text = text(item)
        // The listener captures the item itself rather than its position, so a tap passes the item
        // that this row was bound with.
        holder.text.setOnClickListener { onClick(item) }
    }

    class RowHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
