package com.brivivel.android.app.utils

import android.content.res.Resources
import kotlin.math.roundToInt

/** These density-independent pixels in the screen's pixels. */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).roundToInt()
