/*
 * A serializable base for sports. It holds the raw name as sort key, a lowercased, normalized and
 * trimmed label derived from it, a position used as the item id, and a code naming the source
 * database. The companion picks plural word forms and orders sports by label. The property forms
 * carry JvmName annotations so that they do not clash on the JVM with the explicit getSortKey,
 * setSortKey and similar methods.
 */
package app.model

import java.io.Serializable
import java.util.Locale

abstract class Sport : Serializable {
    var position = 0
    private var sortKeyText = ""
    private var labelText = ""
    var code = ""
    private var unit = ""


    companion object {
        /**
         * Chooses among three word forms by count: names[0] for counts ending in 1, names[1] for
         * counts ending in 2 to 4, and names[2] otherwise, with 5 to 20 modulo 100 always taking
         * names[2]. For example, 1 and 21 give [0], 3 gives [1], and 12 and 112 give [2]. Negative
         * counts and arrays shorter than three give "".
         */
        fun pluralForm(i: Int, names: Array<String>): String {
            if (names.size < 3) return ""

            val mod100 = i % 100
            when {
                mod100 in 5..20 -> return names[2]
            }
            val mod10 = mod100 % 10
            when {
                mod10 == 0 -> return names[2]
                mod10 == 1 -> return names[0]
                mod10 in 2..4 -> return names[1]
                mod10 in 5..9 -> return names[2]
                else -> return ""
            }
        }

        private fun compareByLabel(lhs: Sport, rhs: Sport): Int {
            return lhs.getLabel().compareTo(rhs.getLabel())
        }

        @JvmField
        var comparator: Comparator<Sport> = Comparator { lhs: Sport, rhs: Sport ->
            compareByLabel(lhs, rhs)
        }
    }

    fun setSortKey(value: String) {
        sortKeyText = value
        // Setting the sort key also rebuilds the label from it, so the label tracks the name
        // unless it is set afterwards.
        setLabelTrimmed(LocaleUtils.normalize(value.lowercase(Locale.getDefault())))
    }

    fun getSortKey() = sortKeyText.trim { it <= ' ' }

    fun setLabelTrimmed(value: String) {
        labelText = value.trim { it <= ' ' }
    }

    fun getLabel() = labelText.trim { it <= ' ' }

    // The same accessors as properties, the form the DAOs use.
    var sortKey: String
        /**
         * Without the JvmName, this getter would compile to getSortKey() and clash with the
         * function of that name.
         */
        @JvmName("sortKeyValue") get() = getSortKey()
        @JvmName("assignSortKey") set(value) = setSortKey(value)
    var label: String
        @JvmName("labelValue") get() = getLabel()
        @JvmName("assignLabel") set(value) = setLabelTrimmed(value)
    /** The sport's id in its database, its name and search name, and the database it comes from. */
    var itemId: Int
        @JvmName("itemIdValue") get() = position
        @JvmName("assignItemId") set(value) { position = value }
    var databaseName: String
        @JvmName("databaseNameValue") get() = code
        @JvmName("assignDatabaseName") set(value) { code = value }
    fun setName(value: String) = setSortKey(value)
    fun setLowerName(value: String) = setLabelTrimmed(value)
    var labelTrimmed: String
        @JvmName("labelTrimmedValue") get() = getLabel()
        @JvmName("assignLabelTrimmed") set(value) = setLabelTrimmed(value)

    /**
     * The source database code is compared exactly, including case.
     */
    fun isUserDb() = code == "User.db"
}
