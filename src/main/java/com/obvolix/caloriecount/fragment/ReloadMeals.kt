/*
 * Reloads the day's meals by delegating straight to loadMeals.
 */
package com.obvolix.caloriecount.fragment

suspend fun DayFragment.reloadMeals(){
    loadMeals()
}
