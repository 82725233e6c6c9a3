package com.brivivel.android.app.utils.binding

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty

/** A view of the fragment's layout, found by its id when it is read. */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
        ReadOnlyProperty { fragment, _ -> fragment.view!!.findViewById<V>(id) }

/** A view of the row, found by its id when it is read. */
fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
        ReadOnlyProperty { holder, _ -> holder.itemView.findViewById<V>(id) }
