package com.brivivel.android.app.fragments

import android.os.Parcelable

/** An entry of a bottom-sheet menu; the menu's arguments carry its entries. */
interface BottomMenuItem : Parcelable
