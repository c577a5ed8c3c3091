package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.objects.Norm
import java.util.Calendar

/** Column list of the user database's Rating table. */
object Assertions {
    @JvmField
    val ratingColumns = arrayOf(
        "_id", "Category", "Rating", "ItemId", "DatabaseName", "Document", "Action", "SourceDatabase",
        "SourceDocument", "SourceId",
    )

    /** The app's default shared preferences (user directory, ad timers, first-run defaults). */
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    /** The norm a diary day starts with: the one scheduled for its weekday, else the default norm. */
    @JvmStatic
    fun createDay(userDb: UserDatabase, date: String): Norm {
        val calendar = Calendar.getInstance()
        calendar.time = java.sql.Date.valueOf(date)
        return SingletonUserDatabase.getWorkInstance(userDb.context).normSchedules.select(calendar.get(Calendar.DAY_OF_WEEK))
    }
}
