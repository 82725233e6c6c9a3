/*
 * Turns off dragging of an AppBarLayout inside a CoordinatorLayout by giving its behavior a drag
 * callback whose canDrag always answers false.
 */
package com.brivivel.android.app.widget.behavior

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

object FixAppBarLayoutBehavior {

    /** The app bar no longer scrolls away when it is dragged itself. */
    @JvmStatic
    fun disableDragGestures(appBarLayout: AppBarLayout) {
        // A bar not laid out in a CoordinatorLayout is left untouched.
        val params = appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams ?: return
        params.behavior = (params.behavior as? AppBarLayout.Behavior ?: AppBarLayout.Behavior()).apply {
            setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout) = false
            })
        }
    }
}
