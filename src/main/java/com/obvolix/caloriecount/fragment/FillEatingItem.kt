/*
 * Rebuilds one meal block for the fragment's date. It clears the block, loads that meal's diary
 * entries, lays them out in the interface colours, hooks up click and context-menu handling, and
 * then updates progress.
 */
package com.obvolix.caloriecount.fragment

import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.objects.EatingItem
import java.util.ArrayList

suspend fun DayFragment.fillEatingItem(curEatingItem: EatingItem) {
    curEatingItem.reset()
    val arrayList = ArrayList(
        userDb.diaries.getMeal(curEatingItem.name, sqlDate.toString())
    )
    curEatingItem.analyzeList(arrayList)
    curEatingItem.fillLayout(requireContext(), interfaceColor, lightInterfaceColor)
    // Headers on days other than today are grey, and today's header uses the interface colour.
    if(!calendar.isToday) curEatingItem.setHeaderTextColor(ContextCompat.getColor(requireContext(), R.color.eight_grey))
    else curEatingItem.setHeaderTextColor(interfaceColor)
    curEatingItem.setOnClickListener(this)
    curEatingItem.registerForContextMenu(this)
    progress(curEatingItem)
}
