package com.brivivel.android.app.fragments.base

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.TextRowsAdapter
import com.brivivel.android.app.data.tornezo.PaginatedData
import com.brivivel.android.app.widget.listeners.LoadMoreScrollListener
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/** A screen that lists items as rows of text, following their updates while it is shown. */
abstract class TextListFragment<T> : BaseAppFragmentKt() {
    protected val component get() = (requireContext().applicationContext as BaseBrivivelApplication).component
    private val adapter = TextRowsAdapter<T>({ text(it) }, { onItemClick(it) })
    private var requestedAfter = -1

    abstract fun items(): Observable<List<T>>

    abstract fun text(item: T): String

    open fun onItemClick(item: T) {}

    /** The end of the list is in view. */
    open fun onEndOfListReached() {}

    override fun getLayoutResource() = R.layout.fragment_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recycler_view).also {
            it.layoutManager = layoutManager
            it.adapter = adapter
            it.addOnScrollListener(object : LoadMoreScrollListener(LOADING_THRESHOLD, layoutManager) {
                override fun loadMore() = onEndOfListReached()
            })
        }
    }

    override fun onStart() {
        super.onStart()
        whileStarted(items().observeOn(AndroidSchedulers.mainThread()).subscribe { adapter.items = it })
    }

    /** Asks for the list's next page, once for each size of the list, while it has one. */
    protected fun loadNextPage(list: PaginatedData<*>, ask: () -> Unit) {
        if (list.hasNext && requestedAfter != list.items.size) {
            requestedAfter = list.items.size
            ask()
        }
    }

    private companion object {
        /** The next page is asked for once the last row shows. */
        const val LOADING_THRESHOLD = 2
    }
}
