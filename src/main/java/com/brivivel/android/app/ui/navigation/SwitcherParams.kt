/*
 * Pairs a content type with its screen params and an optional transition. From Java, the Producer
 * overloads build it either with the transition left null or with the transition set.
 */
package com.brivivel.android.app.ui.navigation

import com.brivivel.android.app.ui.navigation.transition.FragmentTransitionParams

/** What the content area is to show: a kind of screen and its params. */
data class SwitcherParams<T> @JvmOverloads constructor(val contentType: ContentTypes, val params: T,
                                                      val transitionParams: FragmentTransitionParams? = null) {

    companion object Producer {

        @JvmStatic
        fun <T> create(contentType: ContentTypes, params: T): SwitcherParams<T> = SwitcherParams(contentType, params)

        /**
         * Unlike the constructor's default, this overload requires a non-null transition.
         */
        @JvmStatic
        fun <T> create(contentType: ContentTypes, params: T, transitionParams: FragmentTransitionParams): SwitcherParams<T> =
                SwitcherParams(contentType, params, transitionParams)
    }
}
