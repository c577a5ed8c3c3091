package unnamed

import android.content.Context
import com.obvolix.caloriecount.R

/** The default meals of the user database's Meals table, built from the resources. */
object FavoriteSportColumns {

    /**
     * One meal per Eatings entry: id from mealIds, name from mealNames, locale name from Eatings and
     * the index as position.
     */
    @JvmStatic
    fun defaultMeals(context: Context): ArrayList<Meal> {
        val meals = ArrayList<Meal>()
        val names = context.resources.getStringArray(R.array.mealNames)
        val ids = context.resources.getIntArray(R.array.mealIds)
        val eatings = context.resources.getStringArray(R.array.Eatings)
        for (i in eatings.indices) {
            val meal = Meal()
            meal.setId(ids[i])
            meal.name = names[i]
            meal.locale = eatings[i]
            meal.position = i
            meals.add(meal)
        }
        return meals
    }

    /** Column list of Partner.db's Trainers table. */
    @JvmField
    val TRAINER_COLUMNS = arrayOf("_id", "Name", "Given", "Family", "Document", "UniqueId", "Action")
}
