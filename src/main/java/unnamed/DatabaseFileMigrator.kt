package unnamed

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

/**
 * Renames the reference database a user database table points at (its DatabaseName column), one
 * table per kind: 0 DeletedProduct, 1 LastProduct, 2 Portion, 3 Rating, 4 LastSport.
 */
class DatabaseFileMigrator(val kind: Int) {
    lateinit var database: SQLiteDatabase

    constructor(database: SQLiteDatabase, kind: Int) : this(kind) {
        this.database = database
    }

    private val table: String
        get() = when (kind) {
            0 -> "DeletedProduct"
            1 -> "LastProduct"
            2 -> "Portion"
            3 -> "Rating"
            else -> "LastSport"
        }

    /** Rows with DatabaseName oldName get newName. */
    fun updateDatabaseName(oldName: String, newName: String) {
        val values = ContentValues()
        values.put("DatabaseName", newName)
        database.update(table, values, "DatabaseName = ?", arrayOf(oldName))
    }

    fun updateDatabaseNameOther(oldName: String, newName: String) = updateDatabaseName(oldName, newName)

    fun updateDatabaseNameAlt(oldName: String, newName: String) = updateDatabaseName(oldName, newName)

    companion object {
        /** Column list of the DeletedProduct table. */
        @JvmField
        val projectionColumns = arrayOf("_id", "NameSearch", "ProductId", "DatabaseName", "Document", "Action")
    }
}
