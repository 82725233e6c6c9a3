/*
 * Shows attendees as checkable rows whose checked state is read from, and toggled through, the
 * shared ParticipantSelectionHelper, so the adapter keeps no selection of its own. Replacing the
 * attendee list redraws every row. A tap toggles that attendee in the helper and then redraws only
 * the tapped row, so its check mark follows the helper.
 */
package com.brivivel.android.app.adapters.chat.participants

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.fragments.chat.ParticipantSelectionHelper
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.settings.HubSettings

/** The attendees to choose from, each checked while it is selected. */
class AttendeeParticipantAdapter(context: Context,
                                 private val selectionHelper: ParticipantSelectionHelper,
                                 private val hubSettings: HubSettings?) : RecyclerView.Adapter<AttendeeParticipantAdapter.Holder>() {
    private val inflater = LayoutInflater.from(context)

    var attendees: List<Attendee> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = attendees.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(inflater.inflate(R.layout.item_participant, parent, false) as CheckedTextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val attendee = attendees[position]
        holder.view.text = attendee.name()
        holder.view.isChecked = selectionHelper.isChecked(attendee)
        holder.view.setOnClickListener {
            selectionHelper.toggle(attendee)
            // The position is read from the holder when the tap happens, not taken from the bind,
            // because the row may have moved since it was bound.
            notifyItemChanged(holder.adapterPosition)
        }
    }

    class Holder(val view: CheckedTextView) : RecyclerView.ViewHolder(view)
}
