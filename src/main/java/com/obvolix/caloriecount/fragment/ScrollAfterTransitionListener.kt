/*
 * Counts running layout transitions in a caller-supplied counter and scrolls the fragment's scroll
 * view to the bottom once the count returns to zero. It passes the given animator listener to that
 * scroll.
 */
package com.obvolix.caloriecount.fragment

import android.animation.AnimatorListenerAdapter
import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup
import java.util.concurrent.atomic.AtomicInteger

internal class ScrollAfterTransitionListener(
    private val transitionCounter: AtomicInteger,
    private val fragment: DayFragment,
    private val scrollListener: AnimatorListenerAdapter
    ) : LayoutTransition.TransitionListener {
    override fun startTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
        // Each start raises the count. For example, two overlapping transitions leave it at 2, so
        // only the second end brings it to 0 and scrolls.
        transitionCounter.incrementAndGet()
    }

    override fun endTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
        // Scroll only after the last running transition has finished
        if (transitionCounter.decrementAndGet() == 0) {
            fragment.binding.scrollView1.scrollBottom(scrollListener)
        }
    }
}
