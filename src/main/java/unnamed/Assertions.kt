package unnamed

/** Column list of the user database's Rating table. */
object Assertions {
    @JvmField
    val ratingColumns = arrayOf(
        "_id", "Category", "Rating", "ItemId", "DatabaseName", "Document", "Action", "SourceDatabase",
        "SourceDocument", "SourceId",
    )
}
