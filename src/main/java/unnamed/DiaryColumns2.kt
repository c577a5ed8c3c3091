package unnamed

/** Column list of the user database's Sport table. */
object DiaryColumns2 {
    @JvmField
    val SPORT_COLUMNS = arrayOf("_id", "Name", "Calorie", "NameSearch", "Document", "Action")

    /** Column list of Partner.db's Diaries table (a client's diary, one Owner per client). */
    @JvmField
    val COLUMNS = arrayOf(
        "_id", "Date", "Priem_pishy", "Food_name", "Protein", "Fat", "Uglevod", "Weight", "Calorie",
        "Fiber", "Salt", "Document", "Action", "Owner",
    )
}
