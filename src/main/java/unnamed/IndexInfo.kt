package unnamed

class IndexInfo {
    @JvmField
    val name: String
    @JvmField
    val unique: Boolean
    @JvmField
    val columns: List<String>

    @JvmField
    var orders: List<String>

    /**
     * @param name The index name
     * @param columns The indexed column names
     * @param orders The sort order of each column; "ASC" for every column when empty
     * @param unique True if this is a UNIQUE index, false otherwise
     */
    constructor(name: String, columns: List<String>, orders: List<String>, unique: Boolean) {
        this.name = name
        this.unique = unique
        this.columns = columns
        // Empty orders become one "ASC" per column, so 3 columns give [ASC, ASC, ASC]. Non-empty
        // orders are stored as given, with no check against the column count.
        if (orders.isEmpty()) {
            this.orders = ArrayList(columns.size)
            for (i in columns.indices) {
                this.orders += "ASC"
            }
        } else {
            this.orders = orders
        }
    }

    /**
     * Any two names starting with "index_" count as equal. Other names must match exactly. Columns
     * and orders are compared in sequence, so the same columns in another order are a different
     * index.
     */
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (!(other is IndexInfo)) return false

        val indexInfo = other
        return this.unique == indexInfo.unique &&
                columns == indexInfo.columns &&
                orders == indexInfo.orders &&
                (if (this.name.startsWith("index_"))
                        indexInfo.name.startsWith("index_")
                        else this.name == indexInfo.name)
    }

    public override fun hashCode(): Int {
        // generated "index_" names all hash alike, matching equals()
        var result = if (this.name.startsWith("index_")) -1184239155 else this.name.hashCode()
        result = 31 * result + (if (this.unique) 1 else 0)
        result = 31 * result + columns.hashCode()
        result = 31 * result + orders.hashCode()
        return result
    }

    public override fun toString(): String {
        var s = StringBuilder()
        s.append("Index{name='").append(this.name).append("', unique=").append(this.unique)
        s.append(", columns=").append(this.columns)
        s.append(", orders=").append(this.orders)
        s.append("'}")
        return s.toString()
    }
}
