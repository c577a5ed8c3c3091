package unnamed

/** Column list of the user database's Sport table. */
object DiaryColumns2 {
    @JvmField
    val SPORT_COLUMNS = arrayOf("_id", "Name", "Calorie", "NameSearch", "Document", "Action")
}
