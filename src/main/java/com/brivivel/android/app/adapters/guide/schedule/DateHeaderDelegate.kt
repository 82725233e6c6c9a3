/*
 * Renders a LocalDate item of a mixed list as a text header. It reuses the holder type of
 * SessionTimeHeaderDelegate, so both kinds of header share one holder class.
 */
package com.brivivel.android.app.adapters.guide.schedule

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.adapters.delegates.SessionTimeHeaderDelegate.SectionHeaderViewHolder
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import org.threeten.bp.LocalDate

/** The day over its sessions. */
class DateHeaderDelegate : AdapterDelegate<List<Any>>() {

    override fun isForViewType(items: List<Any>, position: Int) = items[position] is LocalDate

    public override fun onCreateViewHolder(parent: ViewGroup) = SectionHeaderViewHolder(TextView(parent.context))

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) =
            onBindViewHolder(holder as SectionHeaderViewHolder, items[position] as LocalDate)

    /**
     * The text is the date's ISO form, year, month and day joined by hyphens, and is not
     * localised.
     */
    fun onBindViewHolder(holder: SectionHeaderViewHolder, date: LocalDate) {
        (holder.itemView as TextView).text = date.toString()
    }
}
