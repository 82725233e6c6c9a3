/*
 * Draws a RegistrationSession as a plain text row in a delegate-based list and reports taps
 * through a callback that can be replaced. The text uses one of two string resources, chosen by
 * whether seat figures are present.
 */
package com.brivivel.android.app.adapters.delegates

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.mvp.schedule.RegistrationSession
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

/** A session with its status on the ticket and its seats left; a tap asks to change it. */
class RegistrationSessionDelegate(private val context: Context) : AdapterDelegate<List<Any>>() {

    /**
     * Does nothing until the owner assigns it. The tap listener reads this property when the tap
     * happens, so assigning it later still affects rows that are already bound.
     */
    var onSessionClick: (RegistrationSession) -> Unit = {}

    override fun isForViewType(items: List<Any>, position: Int) = items[position] is RegistrationSession

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(TextView(context)) {}

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val session = items[position] as RegistrationSession
        // With no seat figures only the title and status are shown; otherwise the remaining seats
        // and the capacity follow them, e.g. 3 and 20.
        val sits = session.sitsInfo
        (holder.itemView as TextView).text = if (sits == null) context.getString(R.string.registration_session, session.title(), session.status)
        else context.getString(R.string.registration_session_seats, session.title(), session.status, sits.remaining, sits.capacity)
        holder.itemView.setOnClickListener { onSessionClick(session) }
    }
}
