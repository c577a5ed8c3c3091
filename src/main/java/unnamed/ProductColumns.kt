package unnamed

/** Column list of the user database's Product table. */
object ProductColumns {
    @JvmField
    val PRODUCT_COLUMNS = arrayOf(
        "_id", "Name", "Protein", "Fat", "Uglevod", "Calorie", "NameSearch", "Barcode", "Fiber", "Salt", "Document",
        "Action", "Netto", "Serving", "ReservedDocument",
    )
}
