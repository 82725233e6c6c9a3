package com.brivivel.android.app.ui.navigation.params

import android.net.Uri

/** The params of one picture in full screen. */
data class ImagePreviewParams(val uri: Uri)
