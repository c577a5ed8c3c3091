package unnamed

/** Column list of the user database's LastSport table. */
object LastSportColumns {
    @JvmField
    val lastSportColumns = arrayOf(
        "_id", "Date", "Name", "Calorie", "Efficiency", "Length", "Weight", "SportId", "SportType", "DatabaseName",
        "Document", "Action",
    )
}
