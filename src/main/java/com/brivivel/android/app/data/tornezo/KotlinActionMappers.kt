package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinActionMapper

/** The same mapper, under the name that the epics of this package use. */
val kotlinActionMapper = KotlinActionMapper
