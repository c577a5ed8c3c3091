/*
 * Pager adapter that creates DayAdFragment pages from the parent's list of day offsets. Through
 * getItemPosition it decides, by the parent's mode, whether to reload existing pages in place or
 * to let the pager rebuild them.
 */
package com.obvolix.caloriefree

import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.obvolix.caloriecount.adapter.DayFragmentPagerAdapter

class DayAdPagerAdapter(fm: FragmentManager): DayFragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        // Each list entry is cast to Int, the offset passed to newInstance.
        val difference = list[position] as Int
        val fragment = DayAdFragment.newInstance(difference)
        Log.w("Position", position.toString())
        return fragment
    }

    override fun getItemPosition(fragment: Any): Int {
        val position: Int
        when(mode) {
            // Modes 1 and 3 keep the page and reload it, flagged as a day change or a Google Fit
            // change.
            1 -> {
                position = POSITION_UNCHANGED
                val dayFragment = fragment as DayAdFragment
                dayFragment.setDayChanged(true)
                dayFragment.loadDay()
            }
            2 -> {
                // Mode 2 keeps the page without reloading it.
                position = POSITION_UNCHANGED
            }
            3 -> {
                position = POSITION_UNCHANGED
                val dayFragment = fragment as DayAdFragment
                dayFragment.setGoogleFitChanged(true)
                dayFragment.loadDay()
            }
            else -> {
                // POSITION_NONE makes the pager drop this page and create it again through
                // getItem.
                position = POSITION_NONE
            }
        }
        return position
    }
}
