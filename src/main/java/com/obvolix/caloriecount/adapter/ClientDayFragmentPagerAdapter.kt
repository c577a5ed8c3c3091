/*
 * Backs a ViewPager2 with one ClientDayFragment per day offset from -35 to 10, 46 pages in all,
 * and gives each new fragment the current clientId and color listener.
 */
package com.obvolix.caloriecount.adapter

import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.obvolix.caloriecount.fragment.ClientDayFragment
import com.obvolix.caloriecount.fragment.DayFragment

class ClientDayFragmentPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    var colorChangeListener: DayFragment.InterfaceColorListener? = null
    private val list = arrayListOf<Int>()
    var clientId = ""

    init {
        // Position 0 maps to offset -35, so offset 0 sits at position 35 and offset 10 at the last
        // position, 45.
        for (i in -35..10) list.add(i)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun createFragment(position: Int): Fragment {
        val day = list[position]

        return ClientDayFragment.newInstance(day).also { fragment ->
            fragment.requireArguments().also {
                // Adds the client id to the arguments newInstance already set. clientId and
                // colorChangeListener are read only when a page is created, so fragments that
                // already exist keep the old values.
                it.putString("ClientDayFragment.client.id", clientId)
            }
            fragment.setListener(colorChangeListener)
            Log.w("Position", position.toString())
        }
    }
}
