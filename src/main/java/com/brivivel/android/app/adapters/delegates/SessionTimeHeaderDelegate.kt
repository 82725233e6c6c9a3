/*
 * Renders a LocalDateTime item of a mixed list as a text header, formatted with the
 * DateTimeFormatter given at construction. The typed onBindViewHolder overload does the
 * formatting, so the list-based bind only casts and forwards. The companion's factory picks the
 * formatter from the device's clock setting.
 */
package com.brivivel.android.app.adapters.delegates

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/** The start time over the sessions that start then. */
class SessionTimeHeaderDelegate(private val format: DateTimeFormatter) : AdapterDelegate<List<Any>>() {

    class SectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun isForViewType(items: List<Any>, position: Int) = items[position] is LocalDateTime

    public override fun onCreateViewHolder(parent: ViewGroup) = SectionHeaderViewHolder(TextView(parent.context))

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) =
            onBindViewHolder(holder as SectionHeaderViewHolder, items[position] as LocalDateTime)

    fun onBindViewHolder(holder: SectionHeaderViewHolder, time: LocalDateTime) {
        (holder.itemView as TextView).text = format.format(time)
    }

    companion object {
        /** Times as the device shows them, in 24 hours or with am and pm. */
        @JvmStatic
        fun forScheduleSessions(context: Context) =
                SessionTimeHeaderDelegate(DateTimeFormatter.ofPattern(if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a"))
    }
}
