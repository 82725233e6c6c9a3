/*
 * Records a TextView's pixel text size under SIZE at both ends and builds one animator for the end
 * view when the sizes differ; views that are not TextViews record nothing.
 */
package com.brivivel.android.app.widget.behavior.transitions

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.ViewGroup
import android.widget.TextView
import androidx.transition.Transition
import androidx.transition.TransitionValues

/** Animates a shared title's text size from its size on the screen it leaves. */
class TextResizeTransition : Transition() {

    override fun captureStartValues(values: TransitionValues) = capture(values)

    override fun captureEndValues(values: TransitionValues) = capture(values)

    private fun capture(values: TransitionValues) {
        (values.view as? TextView)?.let { values.values[SIZE] = it.textSize }
    }

    override fun createAnimator(root: ViewGroup, start: TransitionValues?, end: TransitionValues?): Animator? {
        // No animator when the end view is not a TextView or no start size was captured.
        val view = end?.view as? TextView ?: return null
        val from = start?.values?.get(SIZE) as? Float ?: return null
        val to = end.values[SIZE] as Float
        // The textSize property takes sp, so pixels are divided by scaledDensity: 48 px at
        // scaledDensity 3 starts the animation at 16.
        return if (from == to) null else ObjectAnimator.ofFloat(view, "textSize", from / view.resources.displayMetrics.scaledDensity, to / view.resources.displayMetrics.scaledDensity)
    }

    private companion object {
        const val SIZE = "textresize:size"
    }
}
