package com.brivivel.android.app.utils

import android.content.res.Resources
import androidx.fragment.app.Fragment
import kotlin.math.roundToInt

/** These density-independent pixels in the screen's pixels. */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).roundToInt()

/** These density-independent pixels in the pixels of the fragment's screen. */
fun Fragment.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()
