package unnamed

import android.content.ContentValues

/**
 * The norm a diary day uses, as its "Дополнение нормы калорий" diary row keeps it: the norm's name
 * (Food_name) and its id in the user database (Weight).
 */
object DailyNormLoader {
    private const val CATEGORY = "Дополнение нормы калорий"
    private const val DEFAULT_NORM_ID = 1

    class DayNorm(val date: String, val normId: Int, var name: String, val stored: Boolean) {
        /** The default norm has id 1. */
        fun isDefaultNorm(): Boolean = normId == DEFAULT_NORM_ID

        fun setNormName(normName: String) {
            name = normName
        }
    }

    /** The day's norm row; without one, a not stored default norm with an empty name. */
    @JvmStatic
    fun getNormForDate(userDb: UserDatabase, date: String): DayNorm {
        val cursor = userDb.readableDatabase.query("Diary", arrayOf("Food_name", "Weight"),
            "Priem_pishy = ? AND Date = ?", arrayOf(CATEGORY, date), null, null, null)
        val norm = if (cursor.moveToFirst()) {
            DayNorm(date, cursor.getInt(1), cursor.getString(0) ?: "", true)
        } else {
            DayNorm(date, DEFAULT_NORM_ID, "", false)
        }
        cursor.close()
        return norm
    }

    /** Writes the name back to the day's norm row; a day without one is left as it is. */
    @JvmStatic
    fun saveDailyNorm(norm: DayNorm, date: String, userDb: UserDatabase) {
        if (!norm.stored) return
        val values = ContentValues()
        values.put("Food_name", norm.name)
        values.put("Action", 1)
        userDb.writableDatabase.update("Diary", values, "Priem_pishy = ? AND Date = ?", arrayOf(CATEGORY, date))
    }
}
