package com.brivivel.android.app.data.tornezo.meta

import com.yheriatovych.tornezo.Action

fun Action.isKotlinAction(): Boolean = isKotlinAction
