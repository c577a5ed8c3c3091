/*
 * Holds the latest Google Fit activities, which analyze replaces wholesale, and sums their
 * calories; an empty list gives 0.0.
 */
package com.obvolix.caloriecount.objects

class GoogleFitData {

    var fits = mutableListOf<GoogleFitActivity>()

    fun analyze(googleFits: List<GoogleFitActivity>) {

        fits.clear()
        fits.addAll(googleFits)

    }

    val isHaveFits: Boolean
        get() = fits.isNotEmpty()

    fun getCalorie() : Double {

        var calorie = 0.0

        for (activity in fits) {
            calorie += activity.calorie
        }

        return calorie
    }
}
