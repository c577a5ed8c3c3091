/*
 * Replaces the day's water list with the water entries for the fragment's date.
 */
package com.obvolix.caloriecount.fragment

suspend fun DayFragment.loadWater() {
    aDay.waterList = userDb.diaries.getAllWater(sqlDate.toString())
}
