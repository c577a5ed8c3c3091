package unnamed

/**
 * The columns of the Preferences table (User.db, Partner.db, Import.db): one row per setting, Name and Type
 * its key, Value its text, Document and Action its sync state. Callers name the same list several ways.
 */
object PreferenceColumns {
    @JvmField
    val columns = arrayOf("_id", "Name", "Type", "Value", "Document", "Action")
    @JvmField
    val projection = columns
    @JvmField
    val PROJECTION = columns
    @JvmField
    val COLUMNS = columns
    @JvmField
    val ALL = columns
    @JvmField
    val ALL_COLUMNS = columns

    /** Walks the given column names in order, e.g. a cursor's getColumnNames(). */
    @JvmStatic
    fun iterate(names: Array<String>): ColumnIterator = ColumnIterator(names)
}

/** Iterates over an array of column names. */
class ColumnIterator(private val names: Array<String>) : Iterator<String> {
    private var index = 0

    override fun hasNext(): Boolean = index < names.size

    override fun next(): String {
        if (!hasNext()) throw NoSuchElementException()
        return names[index++]
    }
}
