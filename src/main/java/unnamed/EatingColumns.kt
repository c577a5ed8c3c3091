package unnamed

/** Column list of the user database's Eatings table. */
object EatingColumns {
    @JvmField
    val columns = arrayOf("_id", "Name", "Number", "Date", "Document", "Action")
}
