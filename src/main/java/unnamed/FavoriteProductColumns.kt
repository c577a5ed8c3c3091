package unnamed

/** Column list of the user database's FavoriteProduct table. */
object FavoriteProductColumns {
    @JvmField
    val FAVORITE_PRODUCT_COLUMNS = arrayOf(
        "_id", "Name", "Protein", "Fat", "Uglevod", "Calorie", "ProductId", "DatabaseName", "Barcode", "Fiber",
        "Salt", "Document", "Action", "Netto", "Serving", "SourceDatabase", "SourceDocument", "SourceId",
    )
}
