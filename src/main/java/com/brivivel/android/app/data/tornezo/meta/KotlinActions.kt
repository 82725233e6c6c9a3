package com.brivivel.android.app.data.tornezo.meta

import com.yheriatovych.tornezo.Action

fun isKotlinAction(action: Action): Boolean = action.isKotlinAction
