/*
 * Base for schedule lists that interleave header items with sessions. A subclass decides where the
 * headers go, which items count as headers and how the pinned header view is drawn, while the base
 * passes creating and binding to the registered delegates. setSessions rebuilds both the item list
 * and the list of section headers, then redraws everything. stickHeaders prepares the pinned view
 * once; after that, on every scroll it finds which section holds the first visible row and asks
 * the subclass to show that section's header.
 */
package com.brivivel.android.app.adapters.guide.schedule

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.adapters.delegates.RegistrationSessionDelegate
import com.brivivel.android.app.adapters.delegates.SessionTimeHeaderDelegate
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.widget.StickyHeaderLayout
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import org.threeten.bp.ZoneId

/**
 * Sessions under their headers, each kind of row drawn by its delegate; the header of the section at
 * the top of the list sticks above it.
 */
abstract class BaseSessionsAdapter(private val timezone: ZoneId,
                                   val headerDelegate: SessionTimeHeaderDelegate,
                                   val sessionDelegate: RegistrationSessionDelegate) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each delegate is tied to a fixed view type and replacing is disallowed, so a subclass that
     * adds a delegate through this manager must give it a view type number not used yet.
     */
    protected val delegatesManager = AdapterDelegatesManager<List<Any>>()
            .addDelegate(TIME_HEADER_VIEW_TYPE, false, headerDelegate)
            .addDelegate(SESSION_VIEW_TYPE, false, sessionDelegate)

    var items: List<Any> = emptyList()
        private set

    /** The header items, one a section. */
    protected var sections: List<Any> = emptyList()
        private set

    abstract fun arrangeSessionsWithHeaders(sessions: List<Session>): List<Any>

    abstract fun isHeaderItem(item: Any): Boolean

    abstract fun prepareStickyHeaderView(stickyHeaderLayout: StickyHeaderLayout)

    abstract fun updateHeaderView(stickyHeaderLayout: StickyHeaderLayout, topVisibleSection: Int)

    /**
     * A subclass that adds header delegates with other view types lists them here, so the
     * sticky-header count includes them.
     */
    open fun getHeaderViewTypes(): List<Int> = listOf(TIME_HEADER_VIEW_TYPE)

    fun timezoneForSession(session: Session): ZoneId = timezone

    fun setSessions(sessions: List<Session>) {
        items = arrangeSessionsWithHeaders(sessions)
        // These stay in item order, so section index n is the n-th header found in items.
        sections = items.filter(::isHeaderItem)
        notifyDataSetChanged()
    }

    /** Keeps the header of the top section in the layout as the list scrolls or changes. */
    fun stickHeaders(stickyHeaderLayout: StickyHeaderLayout, list: RecyclerView) {
        prepareStickyHeaderView(stickyHeaderLayout)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val top = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // Counts the headers at or above the top row. With items header, session, session,
                // header, session and index 4 at the top, there are headers at 0 and 3, so the
                // count is 2 and the section is 1. An empty list gives position -1, an empty range
                // and section -1, so nothing is updated.
                val section = (0..top).count { getItemViewType(it) in getHeaderViewTypes() } - 1
                if (section >= 0) updateHeaderView(stickyHeaderLayout, section)
            }
        })
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = delegatesManager.getItemViewType(items, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegatesManager.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = delegatesManager.onBindViewHolder(items, position, holder)

    companion object {
        const val TIME_HEADER_VIEW_TYPE = 1
        const val SESSION_VIEW_TYPE = 2
    }
}
