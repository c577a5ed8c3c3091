package unnamed

/** Column list of the partner database's Partners table. */
object PartnerColumns {
    @JvmField
    val PARTNER_COLUMNS = arrayOf("_id", "Name", "Given", "Family", "Document", "UniqueId", "Action")
}
