package unnamed

/** Column list (projection) of the user database's GoogleFit table. */
object GoogleFitColumns {
    @JvmField
    val columns = arrayOf(
        "_id", "Date", "Constant", "StartTime", "EndTime", "Calorie", "Steps", "Document", "Action",
    )
}
