package com.brivivel.android.app.utils

import android.content.res.Resources
import androidx.fragment.app.Fragment

fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun Fragment.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
