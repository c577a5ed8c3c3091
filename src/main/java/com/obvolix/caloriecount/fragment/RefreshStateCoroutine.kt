/*
 * Suspend extension on DayFragment that only calls its onMealsRefresh.
 */
package com.obvolix.caloriecount.fragment

internal suspend fun DayFragment.refreshStateCoroutine() {
    onMealsRefresh()
}
