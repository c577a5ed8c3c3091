package unnamed

import android.database.Cursor

/** Small helpers for query results. */
object CursorUtils {
    /** True when the query found at least one row; the cursor is closed. */
    @JvmStatic
    fun hasRows(cursor: Cursor): Boolean {
        val found = cursor.moveToFirst()
        cursor.close()
        return found
    }
}
