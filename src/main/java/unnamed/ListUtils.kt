package unnamed

import android.content.ContentValues

/** Small collection and row helpers. */
object ListUtils {
    /** Values with one column set, e.g. ("Date", date). */
    @JvmStatic
    fun valuesOf(key: String, value: String): ContentValues {
        val values = ContentValues()
        values.put(key, value)
        return values
    }
}
