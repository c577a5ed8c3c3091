package unnamed

/**
 * Shared pieces of the user database code: the Meals columns read by readMeal, and the search-name normalizing.
 */
object CalorieCalculator {
    @JvmField
    val mealColumns = arrayOf("_id", "Name", "Alias", "Locale", "Position", "Document", "Action", "StartTime", "EndTime")

    /** The form names are searched by (marks, repeated letters and apostrophes removed). */
    @JvmStatic
    fun normalize(text: String): String = app.model.LocaleUtils.normalize(text)

    /**
     * Makes norm the norm of the day date (yyyy-mm-dd): the day's two norm rows of the diary are
     * written from the Norm row with norm's id.
     */
    @JvmStatic
    fun applyNorm(norm: Norm, date: String, database: UserDatabase) {
        val userDb = com.obvolix.caloriecount.database.user.SingletonUserDatabase.getWorkInstance(database.context)
        com.obvolix.caloriecount.fragment.ProfileFragment.saveCalorieNormDiary(userDb.norms[norm.id], date, userDb)
    }
}
