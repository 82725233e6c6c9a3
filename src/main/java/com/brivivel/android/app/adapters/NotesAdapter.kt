/*
 * Shows notes as text rows. Assigning notes replaces the whole list and redraws every row. Each
 * bind sets the row's text and a long-press listener built from this adapter and the row's
 * position. showNoteActions maps a position back to its note and passes that note to the callback
 * given to the constructor.
 */
package com.brivivel.android.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.viewactions.NoteLongClickListener
import com.brivivel.android.app.R
import com.brivivel.android.app.model.notes.Note

/** The notes on an item, a row each; a long press on one asks for its actions. */
class NotesAdapter(private val onNoteActions: (Note) -> Unit) : RecyclerView.Adapter<NotesAdapter.NoteHolder>() {

    var notes: List<Note> = emptyList()
        set(value) {
            field = value
            // A full redraw is done on every assignment, even when the new list equals the old
            // one.
            notifyDataSetChanged()
        }

    override fun getItemCount() = notes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        NoteHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_note, parent, false) as TextView)

    override fun onBindViewHolder(holder: NoteHolder, position: Int) {
        holder.text.text = notes[position].text()
        // The listener keeps the position from bind time; a new notes list redraws every row,
        // which rebinds each listener.
        holder.text.setOnLongClickListener(NoteLongClickListener(this, position))
    }

    /**
     * The view argument is not used, and a position outside the list throws
     * IndexOutOfBoundsException.
     */
    fun showNoteActions(position: Int, view: View) = onNoteActions(notes[position])

    class NoteHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
