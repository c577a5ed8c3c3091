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
}
