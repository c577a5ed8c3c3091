package unnamed

import kotlin.math.abs

/**
 * One ingredient of a recipe (a Recipe row, linked to its product by recipeId = Number, or a RecipeTemp row while the
 * recipe is edited): nutrients for its weight in grams, and the product it was taken from (source*).
 */
class RecipeItem {
    var id = 0
    var food_name = ""
    var protein = 0f
    var fat = 0f
    var carboh = 0f
    var calorie = 0f
    var weight = 0
    var fiber = 0f
    var salt = 0f
    var databaseName = ""
    var recipeId = 0
    var document = ""
    var action = 0
    var sourceId = 0
    var sourceDatabase = ""
    var sourceUuid = ""
    // A recipe line belongs to no meal, so the weight dialogs get an empty meal.
    val lastEating = ""

    // The names the recipe screens use: name, carbs, sugar (the salt slot), sodium (the calorie slot), servings (the
    // weight in grams).
    var name: String
        get() = food_name
        set(value) { food_name = value }
    var carbs: Float
        get() = carboh
        set(value) { carboh = value }
    var uglevod: Float
        get() = carboh
        set(value) { carboh = value }
    var sugar: Float
        get() = salt
        set(value) { salt = value }
    var sodium: Float
        get() = calorie
        set(value) { calorie = value }
    var servings: Int
        get() = weight
        set(value) { weight = value }

    fun scaleTo(grams: Int) = scale(grams)

    /** Takes a product's values per 100 g (weight 100) and names it as the item's source. */
    fun copyFrom(entry: FoodEntry) {
        food_name = entry.name
        protein = entry.proteins.toFloat()
        fat = entry.fats.toFloat()
        carboh = entry.carbs.toFloat()
        calorie = entry.calories.toFloat()
        fiber = entry.fiber.toFloat()
        salt = entry.sugar.toFloat()
        weight = 100
        sourceId = entry.id
        sourceDatabase = entry.databaseName
        sourceUuid = entry.document
    }

    /** Takes a product's values per 100 g (weight 100). */
    fun fromProduct(product: Product) {
        food_name = product.name
        protein = product.protein
        fat = product.fat
        carboh = product.carboh
        calorie = product.calorie
        fiber = product.fiber
        salt = product.salt
        weight = 100
    }

    fun setAmount(grams: Int) = scale(grams)

    fun changeWeight(grams: Int) = scale(grams)

    /** The document of the product the line was taken from. */
    val sourceDocument: String
        get() = sourceUuid

    /** A link row of a recipe (RecipeLink): every nutrient is 3, the link is its name. */
    fun isResult(): Boolean =
        protein == 3f && fat == 3f && carboh == 3f && fiber == 3f && salt == 3f && calorie == 3f

    fun isLink(): Boolean = isResult()

    /** Not marked deleted (action 2). */
    val isNotKindTwo: Boolean
        get() = action != 2

    fun copyItem(): RecipeItem {
        val copy = RecipeItem()
        copy.id = id
        copy.food_name = food_name
        copy.protein = protein
        copy.fat = fat
        copy.carboh = carboh
        copy.calorie = calorie
        copy.weight = weight
        copy.fiber = fiber
        copy.salt = salt
        copy.databaseName = databaseName
        copy.recipeId = recipeId
        copy.document = document
        copy.action = action
        copy.sourceId = sourceId
        copy.sourceDatabase = sourceDatabase
        copy.sourceUuid = sourceUuid
        return copy
    }

    /** Rescales the nutrients from the current weight to the given one (a weight of 0 gives 0). */
    fun scale(grams: Int) {
        val factor = if (weight > 0) grams.toFloat() / weight else 0f
        protein *= factor
        fat *= factor
        carboh *= factor
        calorie *= factor
        fiber *= factor
        salt *= factor
        weight = grams
    }

    /** Same calories, protein, fat and carbs within 0.001. */
    fun isSameNutrition(other: RecipeItem): Boolean =
        abs(calorie - other.calorie) < 0.001 && abs(protein - other.protein) < 0.001 &&
            abs(fat - other.fat) < 0.001 && abs(carboh - other.carboh) < 0.001
}
