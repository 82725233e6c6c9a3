/*
 * Binds a list of chat participants to rows that each hold a name and a block button. The two
 * callbacks are optional, and whether each one is present decides what every row offers. Setting
 * the list redraws every row. The button's label comes from the participant's status, and a tap on
 * it hands the participant to onBlock, which decides whether to block or unblock.
 */
package com.brivivel.android.app.adapters.chat.participants

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.model.chat.ChatParticipant

/** A conversation's people, a row each: a tap on the name, and a button that blocks or unblocks them where given. */
class ChatParticipantAdapter(private val onClick: ((ChatParticipant) -> Unit)?,
                             private val onBlock: ((ChatParticipant) -> Unit)?) : RecyclerView.Adapter<ChatParticipantAdapter.Holder>() {

    var participants: List<ChatParticipant> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = participants.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_participant, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val participant = participants[position]
        holder.name.text = participant.name
        onClick?.let { click -> holder.name.setOnClickListener { click(participant) } }
        holder.block.visibility = if (onBlock == null) View.GONE else View.VISIBLE
        // Only the exact status "blocked" shows the unblock label; any other status, including an
        // unknown one, shows block.
        holder.block.setText(if (participant.status == "blocked") R.string.unblock else R.string.block)
        holder.block.setOnClickListener { onBlock?.invoke(participant) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val block: TextView = view.findViewById(R.id.block_button)
    }
}
