/*
 * Opens one process-wide SQLite helper over a reference database shipped in the app's assets and
 * hands out the query classes. On construction the asset is copied into the app's database
 * directory when the local file is missing or its byte size differs from the expected size. The
 * query objects are created after that, in declaration order. The two aggregate methods put the
 * caller's language first, then concatenate stopwatch and power results for every supported
 * language, in that order for each language.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import java.io.FileOutputStream
import java.io.IOException

class InfoDatabase private constructor(
    context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    init {
        // The constructor is private and getOrCreate always passes DATABASE_NAME, so this is the
        // same file that the copy writes to.
        val dbPath = context.getDatabasePath(name)
        val fileSize = dbPath.length()
        Log.w(DATABASE_NAME, "File size is " + fileSize)
        // Replace the database with the bundled copy when it is missing or has an unexpected size
        if (!dbPath.exists()) {
            copyDatabaseFromAssets(context)
        } else if (fileSize != DATABASE_FILE_SIZE) {
            copyDatabaseFromAssets(context)
        }
    }

    val productQuery: ProductQuery = ProductQuery(this)
    private val stopwatchQuery: SportStopwatchQuery = SportStopwatchQuery(this)
    private val sportPowerQuery: SportPowerQuery = SportPowerQuery(this)
    val googleFitQuery: GoogleFitQuery = GoogleFitQuery(this)

    /**
     * Streams the asset in 1024-byte chunks and overwrites the target, creating the database
     * directory first. On an IOException the partly written file is deleted and the exception is
     * rethrown, so construction in getOrCreate fails and no instance is stored.
     */
    private fun copyDatabaseFromAssets(context: Context) {
        try {
            val inputStream = context.assets.open(DATABASE_NAME)
            inputStream.use {
                val outputFile = context.getDatabasePath(DATABASE_NAME)
                val parentDir = outputFile.parentFile
                if (parentDir != null) parentDir.mkdirs()

                FileOutputStream(outputFile, false).use { outputStream ->
                    val buffer = ByteArray(1024)
                    var bytesRead: Int
                    while (inputStream.read(buffer).also { bytesRead = it } > 0) {
                        outputStream.write(buffer, 0, bytesRead)
                    }
                    outputStream.flush()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            context.getDatabasePath(DATABASE_NAME).delete()
            throw e
        }
    }

    /**
     * Both hooks are empty because the tables come from the copied asset; nothing is created or
     * migrated here.
     */
    override fun onCreate(db: SQLiteDatabase?) {}

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {}

    /**
     * Returns SportRecord and SportPower objects mixed in one list, so callers must check each
     * element's type. Within each language, stopwatch matches come before power matches. Example:
     * with mainLanguage "fr" the order is fr, cs, de, en, et, it, and so on.
     */
    fun searchAllLanguages(nameSelection: String, mainLanguage: String): ArrayList<Any> {
        val allMeasurements = ArrayList<Any>()
        val languages = ArrayList<String>()
        languages.addAll(listOf(*languageCodes))
        var i = 0
        val n = languages.size
        // Move the main language to the front so its results come first
        while (i < n) {
            val lang = languages[i]
            // The codes are unique, so at most one move happens. Removing at i and inserting at 0
            // shifts earlier entries right by one and keeps the size at n, so the index never runs
            // past the end. An unknown mainLanguage leaves the order unchanged.
            if (lang == mainLanguage) {
                languages.remove(lang)
                languages.add(0, lang)
            }
            i++
        }
        var j = 0
        val m = languages.size
        while (j < m) {
            val lang = languages[j]
            allMeasurements.addAll(stopwatchQuery.searchByName(nameSelection, lang))
            allMeasurements.addAll(sportPowerQuery.searchByName(nameSelection, lang))
            j++
        }
        return allMeasurements
    }

    /**
     * Uses the same ordering as searchAllLanguages but returns every row for each language instead
     * of name matches.
     */
    fun listByLanguage(mainLanguage: String): ArrayList<Any> {
        val allMeasurements = ArrayList<Any>()
        val languages = ArrayList<String>()
        languages.addAll(listOf(*languageCodes))
        var i = 0
        val n = languages.size
        // Move the main language to the front so its results come first
        while (i < n) {
            val lang = languages[i]
            if (lang == mainLanguage) {
                languages.remove(lang)
                languages.add(0, lang)
            }
            i++
        }
        var j = 0
        val m = languages.size
        while (j < m) {
            val lang = languages[j]
            allMeasurements.addAll(stopwatchQuery.listByLocale(lang))
            allMeasurements.addAll(sportPowerQuery.listByLocale(lang))
            j++
        }
        return allMeasurements
    }

    companion object {
        private const val DATABASE_FILE_SIZE: Long = 5533696L
        private const val DATABASE_NAME: String = "Info.db"
        private const val VERSION: Int = 36

        private val languageCodes = arrayOf("cs", "de", "en", "et", "fr", "it", "lt", "lv", "pl", "pt", "ru", "uk", "bg")

        private var instance: InfoDatabase? = null

        @JvmStatic
        fun getOrCreate(context: Context): InfoDatabase {
            // Locks on the companion so concurrent first calls build only one helper; later calls
            // return the stored instance.
            synchronized(this) {
                if (instance == null) {
                    instance = InfoDatabase(context, DATABASE_NAME, null, VERSION)
                }
                return instance!!
            }
        }
    }
}
