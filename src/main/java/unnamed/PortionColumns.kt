package unnamed

/** Column list of the user database's Portion table. */
object PortionColumns {
    @JvmField
    val columns = arrayOf(
        "_id", "Name", "Weight", "ProductId", "DatabaseName", "Document", "Action", "SourceDatabase",
        "SourceDocument", "SourceId",
    )
}
