package unnamed

import android.content.Context
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.fragment.ProfileFragment
import com.obvolix.caloriecount.objects.Norm
import java.util.Locale

/**
 * The app language kept in the user database, and contexts whose resources follow it (the stored
 * language with the system country).
 */
object LocaleUtils {

    /** The stored language, or the system language while none is stored. */
    @JvmStatic
    fun getLanguage(database: UserDatabase): String {
        val language = getSelectedLanguage(database)
        return if (language.isEmpty()) Locale.getDefault().language else language
    }

    @JvmStatic
    fun getUserLanguage(database: UserDatabase): String = getLanguage(database)

    @JvmStatic
    fun languageCode(database: UserDatabase): String = getLanguage(database)

    /** Stores language only when it differs from the stored one. */
    @JvmStatic
    fun setLanguage(database: UserDatabase, language: String) {
        if (language != getSelectedLanguage(database)) setSelectedLanguage(database, language)
    }

    /** A context whose configuration has language with the current country. */
    @JvmStatic
    fun createLocaleContext(context: Context, language: String): Context {
        val configuration = android.content.res.Configuration(context.resources.configuration)
        val country = configuration.locales[0].country
        configuration.setLocale(Locale(language, country))
        return context.createConfigurationContext(configuration)
    }

    @JvmStatic
    fun getLocalizedContext(context: Context, database: UserDatabase): Context =
        createLocaleContext(context, getLanguage(database))

    @JvmStatic
    fun getLanguageContext(context: Context, database: UserDatabase): Context =
        createLocaleContext(context, getLanguage(database))

    /** Search form of a name: accents, repeated letters and spaces, quotes removed (as app.model.LocaleUtils). */
    @JvmStatic
    fun normalize(text: String): String = app.model.LocaleUtils.normalize(text)

    @JvmStatic
    fun normalizeName(text: String): String = app.model.LocaleUtils.normalize(text)

    @JvmStatic
    fun normalizeSearch(text: String): String = app.model.LocaleUtils.normalize(text)

    /** Writes the day's norm rows into the diary for date. */
    @JvmStatic
    fun saveDay(norm: Norm, date: String, userDb: UserDatabase) =
        ProfileFragment.saveCalorieNormDiary(norm, date, SingletonUserDatabase.getWorkInstance(userDb.context))
}
