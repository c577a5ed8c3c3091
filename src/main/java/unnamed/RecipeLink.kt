package unnamed

/**
 * What a recipe carries besides its ingredients (RecipeBuilder.recipeResult): its link rows (resultItems, the
 * RecipeTemp/Recipe rows whose nutrients are all 3, the link in their name), the template row (item) and the details
 * (RecipeDetails) shown from the first link row.
 */
class RecipeLink {
    var item: RecipeItem? = null
    var details: Any? = null
    var resultItems = ArrayList<RecipeItem>()

    var document: Any?
        get() = details
        set(value) { details = value }

    val videos: ArrayList<RecipeItem>
        get() = resultItems

    fun hasInstructions(): Boolean = resultItems.isNotEmpty()

    fun hasLink(): Boolean = hasInstructions()

    /** The details take the link of the first link row. */
    fun prepare() {
        if (resultItems.isNotEmpty()) {
            (details as RecipeDetails).video = resultItems[0].name
        }
    }

    fun normalizeLink() = prepare()
}
