package com.brivivel.android.app.ui.navigation.transition

import android.view.View
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition
import android.view.Gravity

/** How a screen comes in: its enter transition and the views it shares with the screen it leaves. */
class FragmentTransitionParams private constructor(val enterTransition: Transition?,
                                                   val sharedElementEnterTransition: Transition?,
                                                   val sharedElements: Map<View, String>) {

    class Builder {
        private var enterTransition: Transition? = null
        private var sharedElementEnterTransition: Transition? = null
        private val sharedElements = linkedMapOf<View, String>()

        fun enterTransition(transition: Transition) = apply { enterTransition = transition }

        fun sharedElementEnterTransition(transition: Transition) = apply { sharedElementEnterTransition = transition }

        fun addSharedElement(view: View, name: String) = apply { sharedElements[view] = name }

        fun build() = FragmentTransitionParams(enterTransition, sharedElementEnterTransition, sharedElements)
    }
}

object TransitionBuilder {
    @JvmStatic
    fun buildActivityTransition() = FragmentTransitionParams.Builder()
}

/** The picture grows out of the view that showed it. */
fun imagePreview(builder: FragmentTransitionParams.Builder, view: View): FragmentTransitionParams =
        builder.enterTransition(Fade(Fade.IN)).addSharedElement(view, view.transitionName ?: "image_preview").build()

/** The screen slides up from the bottom. */
fun slideUp(builder: FragmentTransitionParams.Builder): FragmentTransitionParams =
        builder.enterTransition(Slide(Gravity.BOTTOM)).build()
