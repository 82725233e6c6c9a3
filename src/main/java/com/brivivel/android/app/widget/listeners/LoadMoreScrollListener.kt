package com.brivivel.android.app.widget.listeners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Asks for more once fewer than threshold rows are left past the last one shown. */
abstract class LoadMoreScrollListener(private val threshold: Int, private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    abstract fun loadMore()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (layoutManager.itemCount - layoutManager.findLastVisibleItemPosition() < threshold) loadMore()
    }
}

/** Asks for more once fewer than threshold rows are left before the first one shown. */
abstract class LoadMoreFromTopScrollListener(private val threshold: Int, private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    abstract fun loadMore()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (layoutManager.findFirstVisibleItemPosition() in 0 until threshold) loadMore()
    }
}
