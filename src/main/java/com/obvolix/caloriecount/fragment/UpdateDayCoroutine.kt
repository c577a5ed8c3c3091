/*
 * Loads the diary's empty entries for the fragment's date and passes them to the day view as
 * extras.
 */
package com.obvolix.caloriecount.fragment

internal suspend fun updateDayCoroutine(fragment: DayFragment) {
    val dayView = fragment.aDay
    val extrasDao = fragment.userDb.diaryDao()
    val extraEntries = extrasDao.findEmptyEntries(fragment.sqlDate.toString())
    dayView.setExtras(extraEntries)
}
