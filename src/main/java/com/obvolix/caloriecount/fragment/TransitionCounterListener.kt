/*
 * Tracks running layout transitions on a shared AtomicInteger, incremented when one starts and
 * decremented when one ends.
 */
package com.obvolix.caloriecount.fragment

import android.animation.AnimatorListenerAdapter
import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup
import java.util.concurrent.atomic.AtomicInteger

// Hands the listener to the scroll view once all running layout transitions have finished
internal class TransitionCounterListener(private val counter: AtomicInteger, private val fragment: DayFragment, private val listener: AnimatorListenerAdapter)
    : LayoutTransition.TransitionListener {
    override fun endTransition(layoutTransition: LayoutTransition, viewGroup: ViewGroup, view: View, transitionType: Int) {
        // Two starts followed by two ends add the listener once, and a later batch that brings the
        // count back to zero adds it again.
        if (counter.decrementAndGet() == 0) fragment.binding.scrollView.addListener(listener)
    }

    override fun startTransition(layoutTransition: LayoutTransition, viewGroup: ViewGroup, view: View, transitionType: Int) {
        counter.incrementAndGet()
    }
}
