/*
 * Gathers the day's diary entries under three fixed activity meal names into one list and gives it
 * to the workout view, with the profile weight as base value.
 */
package com.obvolix.caloriecount.fragment

import app.model.WorkoutGroupView

internal suspend fun loadCategoriesCoroutine(view: WorkoutGroupView, fragment: DayFragment) {
    // Reset first so a reload does not duplicate items.
    view.reset()
    val eatingDao = fragment.userDb.diaryDao()
    val date = fragment.sqlDate.toString()
    // Activity entries are stored in the diary under these meal names
    val eatings = ArrayList(eatingDao.getEntriesByMealAndDate("Физическая нагрузка", date))
    eatings.addAll(fragment.userDb.diaryDao().getEntriesByMealAndDate("Силовое упражнение", fragment.sqlDate.toString()))
    eatings.addAll(fragment.userDb.diaryDao().getEntriesByMealAndDate("Шагомер", fragment.sqlDate.toString()))
    view.setBaseValue(fragment.userDb.profile().weight().toFloat())
    view.addItems(eatings)
}
