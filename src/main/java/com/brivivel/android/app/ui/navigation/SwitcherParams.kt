package com.brivivel.android.app.ui.navigation

/** What the content area is to show: a kind of screen and its params. */
data class SwitcherParams<T>(val contentType: ContentTypes, val params: T) {

    companion object Producer {

        @JvmStatic
        fun <T> create(contentType: ContentTypes, params: T): SwitcherParams<T> = SwitcherParams(contentType, params)
    }
}
