package com.brivivel.android.app.floatingwindow

/** Where the floating player of a live stream stands; it starts at its default place. */
class FloatingState
