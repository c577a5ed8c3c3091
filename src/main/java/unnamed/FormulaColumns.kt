package unnamed

/** Column list of the user database's Formulas table. */
object FormulaColumns {
    @JvmField
    val columns = arrayOf(
        "_id", "Type", "Norm", "Weight", "Protein", "Fat", "Uglevod", "Percent", "Document", "Action", "Calorie",
    )
}
