package unnamed

import android.content.ContentValues

/** Small builders: ContentValues from name/value pairs. */
object ContentValuesFactory {
    /** Values from alternating column names and values: create("Name", n, "Type", t). */
    @JvmStatic
    fun create(vararg pairs: String?): ContentValues = ContentValuesFactory2.createValues(*pairs)

    @JvmStatic
    fun of(vararg pairs: String?): ContentValues = create(*pairs)
}
