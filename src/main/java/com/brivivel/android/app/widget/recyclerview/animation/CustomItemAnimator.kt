package com.brivivel.android.app.widget.recyclerview.animation

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/** Sets a row up before it is animated in. */
interface ItemAnimationExecutorFactory {
    fun prepareAdd(holder: RecyclerView.ViewHolder)
}

/** The default animations, with the added rows set up by the factory and brought back into place. */
class CustomItemAnimator(private val executorFactory: ItemAnimationExecutorFactory) : DefaultItemAnimator() {

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        executorFactory.prepareAdd(holder)
        holder.itemView.animate().translationY(0f).setDuration(addDuration).start()
        return super.animateAdd(holder)
    }
}
