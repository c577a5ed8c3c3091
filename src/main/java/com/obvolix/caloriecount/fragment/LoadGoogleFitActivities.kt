/*
 * Loads the stored fitness-activity records for the fragment's date and the activity catalogue in
 * the user's language, then replaces the day's fitness data with them.
 */
package com.obvolix.caloriecount.fragment

import com.obvolix.caloriecount.database.info.singleton.SingletonInfoDatabase
import com.obvolix.caloriecount.objects.Localizer

internal suspend fun  DayFragment.loadGoogleFitActivities(): Unit? {
    // Returns null without touching the day when the fragment has no context.
    val context = context ?: return null
    val googleFitDatas = userDb.googleFits.getValids(sqlDate.toString())
    val language = Localizer.getLanguage(userDb)
    val googleFit = SingletonInfoDatabase.getInstance(context).googleFitTable.getActivities(language)
    aDay.googleFit.reset()
    aDay.googleFit.setActivities(googleFitDatas, googleFit)
    return Unit
}
