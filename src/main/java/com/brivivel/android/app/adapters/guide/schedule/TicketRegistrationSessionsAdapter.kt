/*
 * Builds a flat list for a session list: a header for each day, then a header for each start time
 * on that day, then the sessions that start at that time, with days and times in ascending order.
 * A date header view type is added next to the time header and session delegates given to the base
 * class. For the sticky header, prepareStickyHeaderView creates one holder of each kind, and it
 * must run before updateHeaderView because both holders are lateinit. updateHeaderView then shows
 * only the holder that matches the top visible section.
 */
package com.brivivel.android.app.adapters.guide.schedule

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.delegates.RegistrationSessionDelegate
import com.brivivel.android.app.adapters.delegates.SessionTimeHeaderDelegate
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.startTimeRelativeTo
import com.brivivel.android.app.widget.StickyHeaderLayout
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import java.util.TreeMap

class TicketRegistrationSessionsAdapter(context: Context,
                                        timezone: ZoneId)
    : BaseSessionsAdapter(timezone,
                          SessionTimeHeaderDelegate.forScheduleSessions(context),
                          RegistrationSessionDelegate(context)) {

    private val dateHeaderDelegate: DateHeaderDelegate
    private lateinit var dateHeaderViewHolder: SessionTimeHeaderDelegate.SectionHeaderViewHolder
    private lateinit var timeHeaderViewHolder: SessionTimeHeaderDelegate.SectionHeaderViewHolder

    init {
        dateHeaderDelegate = DateHeaderDelegate()
        delegatesManager.addDelegate(DATE_HEADER_VIEW_TYPE, false, dateHeaderDelegate)
    }

    override fun arrangeSessionsWithHeaders(sessions: List<Session>): List<Any> {
        // Sorted by day, then by start time within each day
        val sessionsByDate = TreeMap<LocalDate, MutableList<Session>>()
        for (session in sessions) {
            // The day comes from the session's start time relative to the zone that
            // timezoneForSession returns for that session.
            val date = session.startTimeRelativeTo(timezoneForSession(session)).toLocalDate()
            var dayGroup = sessionsByDate[date]
            if (dayGroup == null) {
                dayGroup = mutableListOf()
                sessionsByDate.put(date, dayGroup)
            }
            dayGroup.add(session)
        }

        // mapValues returns a map that keeps the TreeMap's iteration order, so the days stay in
        // ascending order.
        val sessionsByDateAndTime = sessionsByDate.mapValues { (_, sessions) ->
            val sessionsByTime = TreeMap<LocalDateTime, MutableList<Session>>()
            for (session in sessions) {
                val time = session.startTimeRelativeTo(timezoneForSession(session))
                // Sessions with the same start time share one time header and keep their input
                // order.
                var timeGroup = sessionsByTime[time]
                if (timeGroup == null) {
                    timeGroup = mutableListOf()
                    sessionsByTime.put(time, timeGroup)
                }
                timeGroup.add(session)
            }
            sessionsByTime
        }

        // For example, A and B on Monday at 9:00 and C on Tuesday at 10:00 give [Mon, Mon 9:00, A,
        // B, Tue, Tue 10:00, C].
        return with(mutableListOf<Any>()) {
            for ((date, sessionsGroupedByTime) in sessionsByDateAndTime) {
                add(date)
                for ((time, sessionsForTime) in sessionsGroupedByTime) {
                    add(time)
                    addAll(sessionsForTime)
                }
            }
            this
        }
    }

    override fun getHeaderViewTypes(): List<Int> {
        return super.getHeaderViewTypes() + DATE_HEADER_VIEW_TYPE
    }

    override fun isHeaderItem(item: Any): Boolean {
        // Any item that is neither a date nor a date-time is treated as a session.
        return item is LocalDate || item is LocalDateTime
    }

    override fun prepareStickyHeaderView(stickyHeaderLayout: StickyHeaderLayout) {
        val content = stickyHeaderLayout.findViewById(R.id.sticky_content) as ViewGroup

        dateHeaderViewHolder = dateHeaderDelegate.onCreateViewHolder(content)
        content.addView(dateHeaderViewHolder.itemView)

        timeHeaderViewHolder = headerDelegate.onCreateViewHolder(content)
        content.addView(timeHeaderViewHolder.itemView)
    }

    override fun updateHeaderView(stickyHeaderLayout: StickyHeaderLayout, topVisibleSection: Int) {
        val item = sections[topVisibleSection]
        // Only one of the two holders is visible at a time. An item of any other type leaves both
        // holders as they were.
        if (item is LocalDate) {
            dateHeaderViewHolder.itemView.visibility = View.VISIBLE
            timeHeaderViewHolder.itemView.visibility = View.GONE
            return dateHeaderDelegate.onBindViewHolder(dateHeaderViewHolder, item)
        }
        if (item is LocalDateTime) {
            timeHeaderViewHolder.itemView.visibility = View.VISIBLE
            dateHeaderViewHolder.itemView.visibility = View.GONE
            return headerDelegate.onBindViewHolder(timeHeaderViewHolder, item)
        }
    }

    /**
     * Walks back from the position to the nearest date header. It returns null if there is none,
     * and the position must be below the item count.
     */
    fun getDateSectionForPosition(position: Int): LocalDate? {
        var index = position
        while (index >= 0) {
            if (items[index] is LocalDate) {
                return items[index] as LocalDate
            }
            index -= 1
        }
        return null
    }

    fun getPositionOf(date: LocalDate): Int? {
        // indexOf matches by equality, so any equal LocalDate finds its header.
        val pos = items.indexOf(date)
        return if (pos != -1) pos else null
    }

    companion object {
        const val DATE_HEADER_VIEW_TYPE = 10
    }
}
