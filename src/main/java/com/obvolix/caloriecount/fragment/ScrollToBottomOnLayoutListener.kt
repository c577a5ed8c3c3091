/*
 * One-shot listener that, on the next layout change, scrolls the day view down to the bottom of
 * the totals block unless the view is already that far down.
 */
package com.obvolix.caloriecount.fragment

import android.view.View

internal class ScrollToBottomOnLayoutListener(private val fragment: DayFragment) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // The listener is detached at once, so it reacts to a single layout pass only.
        view.removeOnLayoutChangeListener(this)
        // Scrolling happens only while the fragment is added and its binding still exists.
        if( fragment.isAdded && fragment.nullableBinding != null && fragment.scrollPosition < fragment.binding.totalBguDumb.root.bottom) {
            fragment.binding.scrollView1.scrollTo(0, fragment.binding.totalBguDumb.root.bottom)
        }
    }
}
