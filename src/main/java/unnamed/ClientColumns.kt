package unnamed

/** Column list of the user database's Recipe table. */
object ClientColumns {
    @JvmField
    val RECIPE_COLUMNS = arrayOf(
        "_id", "RecipeName", "ProductName", "Protein", "Fat", "Uglevod", "Calorie", "Weight", "RecipeNameSearch",
        "Number", "Fiber", "Salt", "Document", "Action", "SourceDatabase", "SourceDocument", "SourceId",
    )

    /** Column list of Partner.db's Clients table. */
    @JvmField
    val projection = arrayOf("_id", "Name", "Given", "Family", "Document", "UniqueId", "Action")
}
