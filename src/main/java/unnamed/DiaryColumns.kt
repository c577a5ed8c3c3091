/*
 * Fixed projections whose order sets each column's cursor index, so code reading by index depends
 * on it.
 */
package unnamed

/** Column lists (projections) of the user database's Diary and EditedProduct tables. */
object DiaryColumns {
    @JvmField
    val DIARY_COLUMNS = arrayOf(
        "_id", "Date", "Priem_pishy", "Food_name", "Protein", "Fat", "Uglevod", "Weight", "Calorie",
        "Fiber", "Salt", "Document", "Action", "SourceDatabase", "SourceDocument", "SourceId",
    )

    /**
     * The nutrient names match Diary's but sit elsewhere: Calorie is index 5 here and index 8 in
     * Diary.
     */
    @JvmField
    val EDITED_PRODUCT_COLUMNS = arrayOf(
        "_id", "Name", "Protein", "Fat", "Uglevod", "Calorie", "NameSearch", "ProductId", "DatabaseName",
        "Barcode", "Fiber", "Salt", "Document", "Action", "Netto", "Serving", "SourceDatabase",
        "SourceDocument", "SourceId",
    )
}
