package unnamed

/** Column list of the user database's NormSchedule table. */
object ScheduleColumns {
    @JvmField
    val columns = arrayOf("_id", "Norm", "Document", "Action")
}
