/*
 * Copies a prepackaged SQLite file from the app's assets into the databases directory and serves
 * it through one shared SQLiteOpenHelper. getInstance builds the helper on first use, and its init
 * block overwrites the on-disk file whenever it is missing or its byte length differs from
 * requiredFileSize. The file is overwritten before any table wrapper exists or any connection is
 * opened. The four table wrappers receive this helper and open it through readableDatabase.
 * getSport and getAllSport query the stopwatch and power tables once per language and put the
 * caller's main language first in the result.
 */
package com.obvolix.caloriecount.database.info.singleton

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.obvolix.caloriecount.objects.Sport
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

@Suppress("unused", "SpellCheckingInspection")
class SingletonInfoDatabase private constructor(/*основной конструктор, который выполняется первый всегда*/ context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int) :
    SQLiteOpenHelper(context, name, factory, version) {

    companion object {
        //версии базы данных, её имена. Основной Info.Db
        /** DEFAULT VALUE  = 36*/
        const val version: Int = 36
        const val infoDatabaseName = "Info.db"
        /**
         * fileInfoName and fileInfoExtension are joined by the table classes around a row's
         * locale, so locale "de" yields the databaseName "Info_de.db".
         */
        const val fileInfoName = "Info"
        const val fileInfoExtension = ".db"
        /**
         * Equal to infoDatabaseName, so copyFromAssets writes to the same path that init measures.
         */
        const val assetsDatabaseName = "Info.db"

        /**
         * Exact byte length expected on disk; any other length, larger or smaller, makes init
         * replace the file with the asset copy.
         */
        const val requiredFileSize: Long = 5533696

        /**
         * редактировать здесь только !
         * */
        val languages: Array<String> = arrayOf(
                "cs",
                "de",
                "en",
                "et",
                "fr",
                "it",
                "lt",
                "lv",
                "pl",
                "pt",
                "ru",
                "uk",
                "bg"
            )

        private var instance: SingletonInfoDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): SingletonInfoDatabase {
            // The lock on the companion object ensures concurrent first calls build only one
            // helper; the context of later calls is ignored once an instance exists.
            synchronized(this) {
                if (instance == null) instance =
                    SingletonInfoDatabase(context, infoDatabaseName, null, version)
                return instance!!
            }
        }

        @JvmStatic
        fun closeInstance() {
            // Closes the helper and drops the reference. The next getInstance builds a new helper
            // and runs the size check and copy again.
            synchronized(this) {
                if (instance != null) {
                    instance?.close()
                    instance = null
                }
            }
        }
    }

    /**
     * Runs after the SQLiteOpenHelper constructor and, because Kotlin initialises in declaration
     * order, before the table properties declared below.
     */
    init {
        /**
         * проверка наличия файла из ассетов в рабочей дирректории
         * */
        val dbFile = context.getDatabasePath(name)
        // File.length() returns 0 for a file that does not exist, so a missing file gets size 0
        // and is copied by the first branch.
        val size = dbFile.length()
        Log.w("Info.db", "File size is $size")
        if (!dbFile.exists()) {
            copyFromAssets(context)
        } else {
            if (requiredFileSize != size) copyFromAssets(context)
        }
    }

    /**
     * Копирование файла из ассетов в дирректорию по дефолту.
     * */
    private fun copyFromAssets(context: Context) {
        try {
            context.assets.open(assetsDatabaseName).use { iStream ->
                val dbFile = context.getDatabasePath(assetsDatabaseName)
                var dbPath: File? = dbFile.parentFile
                if (dbPath != null) {
                    dbPath.mkdirs()
                }
                // Passing false truncates the existing file, so a stale or partial copy is fully
                // replaced instead of appended to.
                FileOutputStream(dbFile, false).use { oStream ->
                    val data = ByteArray(1024)
                    var read = iStream.read(data)
                    // read returns -1 at end of stream, which stops the loop; each chunk is at
                    // most 1024 bytes.
                    while (read > 0) {
                        oStream.write(data, 0, read)
                        read = iStream.read(data)
                    }
                    oStream.flush()
                }
            }

        } catch (e: IOException) {
            e.printStackTrace()
            // This escapes the init block, so getInstance throws and instance stays null; a later
            // call tries the copy again.
            throw IllegalStateException("Info database could not be copied from assets", e)
        }

    }

    /**
     * Each wrapper keeps this helper and opens connections through it when queried, which happens
     * only after init has put the file in place.
     */
    val productTable: ProductTable =
        ProductTable(this)
    val sportStopwatchTable: SportStopwatchTable =
        SportStopwatchTable(this)
    val sportPowerTable: SportPowerTable =
        SportPowerTable(this)
    val googleFitTable: GoogleFitTable =
        GoogleFitTable(this)

    /**
     * Both callbacks are empty, so nothing is created or migrated here; the schema and rows come
     * only from the copied asset file.
     */
    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}


    /**
     * Returns matches for nameSelection from every language, grouped by language, with stopwatch
     * rows before power rows inside each group; an empty nameSelection matches every row.
     */
    fun getSport(nameSelection: String, mainLanguage: String): ArrayList<Sport> {
        val global: ArrayList<Sport> = ArrayList()
        val languageArray: ArrayList<String> = ArrayList()
        languageArray.addAll(languages)
        // the main language is moved to the front so its results come first
        for (position in languageArray.indices) {
            val language = languageArray[position]
            if (language == mainLanguage) {
                languageArray.remove(language)
                languageArray.add(0, language)
            }
        }
        for (index in languageArray.indices) {
            val locale = languageArray[index]

            val itemsStopwatch: ArrayList<Sport> = sportStopwatchTable.getSport(nameSelection, locale)
            val itemsPower: ArrayList<Sport> = sportPowerTable.getSport(nameSelection, locale)

            global.addAll(itemsStopwatch)
            global.addAll(itemsPower)
        }
        return global
    }

    /**
     * Same grouping and ordering as getSport, but with no name filter, so every row of both tables
     * is returned for all languages.
     */
    fun getAllSport(mainLanguage: String): ArrayList<Sport> {
        val global: ArrayList<Sport> = ArrayList()
        val languageArray: ArrayList<String> = ArrayList()
        languageArray.addAll(languages)
        // the main language is moved to the front so its results come first
        for (position in languageArray.indices) {
            val language = languageArray[position]
            if (language == mainLanguage) {
                languageArray.remove(language)
                languageArray.add(0, language)
            }
        }
        for (index in languageArray.indices) {
            val locale = languageArray[index]

            val itemsStopwatch: ArrayList<Sport> = sportStopwatchTable.getAllSport(locale)
            val itemsPower: ArrayList<Sport> = sportPowerTable.getAllSport(locale)

            global.addAll(itemsStopwatch)
            global.addAll(itemsPower)
        }
        return global
    }
}
