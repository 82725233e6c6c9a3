package com.brivivel.android.app.utils.binding

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty

/** The view with the id in the fragment's current view, looked up on each read. */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
    ReadOnlyProperty { fragment, _ -> fragment.view!!.findViewById<V>(id) }

/** The view with the id in the row, looked up on each read. */
fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
    ReadOnlyProperty { holder, _ -> holder.itemView.findViewById<V>(id) }
