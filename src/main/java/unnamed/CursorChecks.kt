package unnamed

import android.database.Cursor

/** Checks on query results. */
object CursorChecks {
    /** Whether the query found at least one row; the cursor is closed either way. */
    @JvmStatic
    fun hasRows(cursor: Cursor): Boolean {
        val found = cursor.moveToFirst()
        cursor.close()
        return found
    }
}
