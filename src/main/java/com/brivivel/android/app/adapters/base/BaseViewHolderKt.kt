package com.brivivel.android.app.adapters.base

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row that shows one item of type T. */
abstract class BaseViewHolderKt<T>(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun onBind(data: T)

    fun getContext(): Context = itemView.context
}
