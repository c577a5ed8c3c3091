package unnamed

/** Column lists of the user database's Norm, Tare and DiaryTotals tables. */
object NormColumns {
    @JvmField
    val normColumns = arrayOf(
        "_id", "Name", "Calorie", "Protein", "Fat", "Uglevod", "Color", "Document", "Action", "Formula",
    )

    @JvmField
    val tareColumns = arrayOf("_id", "Name", "Weight", "Image", "Document", "Action")

    /** The DiaryTotals table: one row of stored day totals per date. */
    @JvmField
    val ALL = arrayOf(
        "_id", "Date", "Protein", "Fat", "Uglevod", "Fiber", "Salt", "Income", "Expense", "Water", "Weight",
    )
}
