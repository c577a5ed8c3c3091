package unnamed

/** Column list of the user database's CloudProduct table. */
object CloudProductColumns {
    @JvmField
    val CLOUD_PRODUCT_COLUMNS = arrayOf(
        "_id", "Name", "Protein", "Fat", "Uglevod", "Calorie", "NameSearch", "Barcode", "Locale", "Document",
        "DatabaseName", "Fiber", "Salt", "SyncDocument", "Action", "Netto", "Serving", "ReservedDocument",
    )
}
