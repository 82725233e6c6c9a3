// Stand-in for the View extension of androidx core-ktx (not served here): called members only.
package androidx.core.view

import android.view.View

/** Whether the view is shown: VISIBLE when true, GONE when false. */
var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
