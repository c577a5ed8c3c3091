/*
 * Refreshes an activity header with the day's pending Google Fit records and the activity
 * catalogue for the user's language.
 */
package com.obvolix.caloriecount.fragment

import app.database.InfoDatabase
import app.model.ActivityHeaderView
import app.model.LocaleUtils

internal suspend fun loadRecipesCoroutine(fragment: DayFragment, headerView: ActivityHeaderView): Unit? {
    // Returns null without touching the header when the fragment has no context, and Unit once the
    // header is updated.
    val context = fragment.context ?: return null
    val googleFitDao = fragment.userDb.googleFitDao()
    val activitiesByDate = googleFitDao.getPendingWithFlag(fragment.sqlDate.toString())
    val infoDatabase = InfoDatabase.getInstance(context)
    val activityList = infoDatabase.googleFitQuery.findByLanguage(LocaleUtils.getLanguage(fragment.userDb))
    headerView.clear()
    headerView.updateActivities(activitiesByDate, activityList)
    return Unit
}
