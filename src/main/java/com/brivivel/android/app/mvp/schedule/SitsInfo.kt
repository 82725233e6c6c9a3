/*
 * Parcelable pair of remaining seats and total seat capacity.
 */
package com.brivivel.android.app.mvp.schedule

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SitsInfo(val remaining: Int,
                    val capacity: Int) : Parcelable
