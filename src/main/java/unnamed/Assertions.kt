package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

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
}
