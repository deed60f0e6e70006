/*
 * Loads a view animation resource, starts it on a given view and returns it.
 */
package co.ixdevia.montagatyprovider.utils

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

class Animator(private val context: Context) {
    fun loadAnimation(
        view: View,
        animResource: Int
    ): Animation {
        val animation = AnimationUtils.loadAnimation(context, animResource)
        animation.reset()
        // Clearing first cancels any animation already on the view, so the new one replaces it.
        view.clearAnimation()
        view.startAnimation(animation)
        return animation
    }
}
