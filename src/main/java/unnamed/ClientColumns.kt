package unnamed

/** Column list of the user database's Recipe table. */
object ClientColumns {
    @JvmField
    val RECIPE_COLUMNS = arrayOf(
        "_id", "RecipeName", "ProductName", "Protein", "Fat", "Uglevod", "Calorie", "Weight", "RecipeNameSearch",
        "Number", "Fiber", "Salt", "Document", "Action", "SourceDatabase", "SourceDocument", "SourceId",
    )
}
