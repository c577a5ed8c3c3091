/*
 * Animator listener whose end callback only defers to the adapter's default handling.
 */
package com.obvolix.caloriecount.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class FadeEndListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
    }
}
