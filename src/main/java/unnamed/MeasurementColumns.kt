package unnamed

/** Column list of the user database's Measurement table. */
object MeasurementColumns {
    @JvmField
    val MEASUREMENT_COLUMNS = arrayOf("_id", "Name", "Used", "Color", "Value", "Document", "Action")
}
