/*
 * Loads an animation resource, clears any animation already on the view, starts the new one and
 * returns it to the caller.
 */
package co.ixdevia.montagaty.utils

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

class Animator(private val context: Context) {
    fun loadAnimation(view: View, animResource: Int): Animation {
        val animation = AnimationUtils.loadAnimation(context, animResource)
        animation.reset()
        view.clearAnimation()
        view.startAnimation(animation)
        return animation
    }
}
