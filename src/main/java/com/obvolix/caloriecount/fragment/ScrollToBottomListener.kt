/*
 * Scrolls the day screen down to the content layout's bottom edge after its next layout.
 */
package com.obvolix.caloriecount.fragment

import android.view.View

// One-shot listener: scrolls down to the content after the next layout pass
internal class ScrollToBottomListener(private val fragment: DayFragment) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        v.removeOnLayoutChangeListener(this)
        // Skipped when the fragment is detached or unbound, or when scrollPositionValue already
        // reaches that bottom edge.
        if (fragment.isAdded && fragment.bindingOrNull != null && fragment.scrollPositionValue < fragment.binding.contentLayout.root.bottom)
            fragment.binding.scrollView.scrollTo(0, fragment.binding.contentLayout.root.bottom)
    }
}
