package unnamed

/** Column list of the user database's FavoriteSport table. */
object FloatFormatter {
    @JvmField
    val favoriteSportColumns = arrayOf(
        "_id", "Name", "Calorie", "Efficiency", "Length", "Weight", "SportId", "SportType", "DatabaseName",
        "Document", "Action",
    )
}
