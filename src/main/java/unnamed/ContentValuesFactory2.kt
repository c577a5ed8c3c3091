/*
 * Builds ContentValues from a flat list that alternates column names and text values; the three
 * other methods just call createValues.
 */
package unnamed

import android.content.ContentValues

/** Builds ContentValues from alternating column names and text values: ("Name", key, "Type", type). */
object ContentValuesFactory2 {
    @JvmStatic
    fun createValues(vararg pairs: String?): ContentValues {
        val values = ContentValues()
        var i = 0
        // Steps two at a time; a trailing name with no value is skipped, so five strings give two
        // columns.
        while (i + 1 < pairs.size) {
            values.put(pairs[i], pairs[i + 1])
            i += 2
        }
        return values
    }

    @JvmStatic
    fun create(vararg pairs: String?): ContentValues = createValues(*pairs)

    @JvmStatic
    fun of(vararg pairs: String?): ContentValues = createValues(*pairs)

    @JvmStatic
    fun contentValuesOf(vararg pairs: String?): ContentValues = createValues(*pairs)
}
