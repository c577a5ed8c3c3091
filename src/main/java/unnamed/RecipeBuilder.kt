/*
 * Turns a flat list of RecipeItem entries into a recipe: loadItems sorts them into metadata
 * fields, unit entries, result items and ingredients, toItemList flattens them back, and sumItems
 * and toRecipeEntity total the ingredient nutrients into a FoodEntry. Only the no-argument
 * constructor sets the lateinit lists, result and name; after the other constructor they must be
 * assigned before any method here is used.
 */
package unnamed

class RecipeBuilder {
    var recipeMode = 0

    var outputWeight = 0
    lateinit var recipeName: String
    var recipeId = 0

    lateinit var ingredients: ArrayList<RecipeItem>
    lateinit var unitItems: ArrayList<RecipeItem>
    lateinit var recipeResult: RecipeLink

    constructor() {
        ingredients = arrayListOf()
        unitItems = arrayListOf()
        recipeResult = RecipeLink().apply {
            item = RecipeItem().apply {
                name = ""
                protein = 3f
                fat = 3f
                carbs = 3f
                fiber = 3f
                sugar = 3f
                sodium = 3f
                servings = 0
            }
            details = RecipeDetails().apply { name = "" }
            resultItems = arrayListOf<RecipeItem>()
        }
        recipeName = ""
    }

    // Leaves every field at its default value.
    constructor(unused: Int)

    /**
     * Sets or clears the flag bits inside recipeId; for example, recipeId 5 with flag 2 and true
     * gives 7, and with flag 4 and false gives 1.
     */
    fun setFlag(flag: Int, value: Boolean) {
       recipeId = if (value) {
           recipeId or flag
        } else {
            recipeId and flag.inv()
        }
    }

    val result: RecipeLink
        get() = recipeResult

    fun addItems(items: ArrayList<RecipeItem>) = loadItems(items)

    fun loadItems(items: ArrayList<RecipeItem>) {
        // All three buckets are cleared first, so each call replaces the previous contents instead
        // of appending.
        recipeResult.resultItems.clear()
        ingredients.clear()
        unitItems.clear()

        for (item in items) {
            when {
                // Named metadata entries keep their value in servings and are matched before the
                // other rules, so they never reach a bucket.
                item.name == "RecipeMode" -> recipeMode = item.servings
                item.name == "RecipeID" -> recipeId = item.servings
                item.name == "OutputWeight" -> outputWeight = item.servings
                // Items whose values are all 1 are unit entries.
                item.protein == 1f && item.fat == 1f && item.carbs == 1f && item.fiber == 1f &&
                    item.sugar == 1f && item.sodium == 1f && item.servings == 1 -> unitItems.add(item)
                // The unit check runs first, so a result item whose values are all 1 goes to
                // unitItems instead.
                item.isResult() -> recipeResult.resultItems.add(item)
                else -> ingredients.add(item)
            }
        }
    }


    fun toItemList(): ArrayList<RecipeItem> {
        val allItems = arrayListOf<RecipeItem>()

        allItems.addAll(ingredients)
        allItems.addAll(unitItems)
        allItems.addAll(recipeResult.resultItems)

        // Only OutputWeight is written back; RecipeMode and RecipeID are not, and loading this
        // list again leaves those fields unchanged.
        allItems.add(RecipeItem().apply {
            name = "OutputWeight"
            servings = outputWeight
        })

        return allItems
    }

    /**
     * Counts ingredients only; unit and result items are left out.
     */
    fun totalCount(): Int = ingredients.sumOf { it.servings }

    fun sumItems(): RecipeItem = RecipeItem().apply {
        protein = ingredients.sumOf { it.protein.toDouble() }.toFloat()
        fat = ingredients.sumOf { it.fat.toDouble() }.toFloat()
        carbs = ingredients.sumOf { it.carbs.toDouble() }.toFloat()
        fiber = ingredients.sumOf { it.fiber.toDouble() }.toFloat()
        sugar = ingredients.fold(0f) { sum, item -> sum + item.sugar }
        sodium = ingredients.fold(0f) { sum, item -> sum + item.sodium }
        // An outputWeight of 0 or less falls back to the total ingredient servings; for example,
        // weight 0 with servings 40 and 60 gives 100.
        servings = outputWeight.takeIf { it > 0 } ?: totalCount()
        scaleTo(100)
    }

    fun toRecipeEntity(): FoodEntry {
        val summed = sumItems()

        return FoodEntry().apply {
            id = recipeId
            name = recipeName
            protein = summed.protein.toDouble()
            fat = summed.fat.toDouble()
            carbs = summed.carbs.toDouble()
            fiber = summed.fiber.toDouble()
            sugar = summed.sugar.toDouble()
            calorie = summed.sodium.toDouble()
            database = "User.db"
        }
    }
}
