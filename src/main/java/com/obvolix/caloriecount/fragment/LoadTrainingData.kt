/*
 * Merges the day's diary entries from three exercise categories into one list, sets the user's
 * weight and only then analyses the list.
 */
package com.obvolix.caloriecount.fragment

import com.obvolix.caloriecount.objects.Diary
import java.util.ArrayList

suspend fun DayFragment.loadTrainingData() {
    aDay.training.reset()
    val trainings = ArrayList<Diary>()
    trainings.addAll(userDb.diaries.getMeal("Физическая нагрузка", sqlDate.toString()))
    trainings.addAll(userDb.diaries.getMeal("Силовое упражнение", sqlDate.toString()))
    trainings.addAll(userDb.diaries.getMeal("Шагомер", sqlDate.toString()))
    val uw = userDb.preferences.userWeight
    aDay.training.userWeight = uw.toFloat()
    aDay.training.analyzeList(trainings)
}
