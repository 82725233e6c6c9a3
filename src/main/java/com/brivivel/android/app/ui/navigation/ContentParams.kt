package com.brivivel.android.app.ui.navigation

import android.os.Parcelable

/** The params that a screen gets in its arguments, under "content_params". */
interface ContentParams : Parcelable

/** A screen that takes ContentParams. */
interface ParametrizedFragment
