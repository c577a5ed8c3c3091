/*
 * Refills one meal card with the diary entries for its meal on the fragment's date, styles it, and
 * wires it to the fragment for item clicks and context menus.
 */
package com.obvolix.caloriecount.fragment

import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import app.model.MealCard

internal suspend fun applyEntriesCoroutine(card: MealCard, fragment: DayFragment) {
    // Cleared first so a reload replaces earlier items instead of adding to them.
    card.reset()
    val entries = fragment.userDb.diaryDao().getEntriesByMealAndDate(card.name, fragment.sqlDate.toString())
    card.addItems(ArrayList(entries))
    card.populateViews(fragment.requireContext(), fragment.color, fragment.themeColor)
    // Days other than today use a separate header colour
    if (!fragment.dayCalendarHelper.isToday()) {
        card.setHeaderTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.other_day_header))
    } else {
        card.setHeaderTextColor(fragment.color)
    }
    card.setItemClickListener(fragment)
    card.registerContextMenu(fragment)
    fragment.refreshEatingItemFor(card)
}
