package unnamed

/** Column lists of the user database's Norm and Tare tables. */
object NormColumns {
    @JvmField
    val normColumns = arrayOf(
        "_id", "Name", "Calorie", "Protein", "Fat", "Uglevod", "Color", "Document", "Action", "Formula",
    )

    @JvmField
    val tareColumns = arrayOf("_id", "Name", "Weight", "Image", "Document", "Action")
}
