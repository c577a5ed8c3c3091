/*
 * Goal formula preset to 20, 30 and 50 percent protein, fat and carbs.
 */
package app.model

class NutritionGoal : Formula() {

	init {
		setType(0)
		setProteinPercent(20.0)
		setFatPercent(30.0)
		setCarbPercent(50.0)
	}

	fun calculateCalories(user: StartDateTracker): Int {

		// Goal 0 subtracts 161, any other goal adds 5; both scale by 1.05 and are truncated by
		// toInt.
		val value = if (user.goal == 0) {

			val bmr = 10 * user.weight + 6.25F * user.height - 5 * user.daysSinceStart() - 161
			bmr * 1.05F
		} else {

			val bmr = 10 * user.weight + 6.25F * user.height - 5 * user.daysSinceStart() + 5
			bmr * 1.05F
		}

		return value.toInt()
	}
}
