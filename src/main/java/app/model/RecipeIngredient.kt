/*
 * Models one recipe record whose nutrition fields also serve as type markers. All values at 1 with
 * a yield of 1 mark a unit or comment item, and all values at 3 mark a chunk. The names
 * "OutputWeight", "RecipeID" and "RecipeMode" mark settings whose value is carried in yield. The
 * companion builds each marker kind, and RecipeCalculator sorts loaded records with these
 * predicates. Per-serving getters divide by yield so that scaleYield can rescale, and copyFrom
 * imports a FoodItem as values per 100.
 */
package app.model

import app.sync.FirestoreSyncManager
import kotlin.math.abs

open class RecipeIngredient : FirestoreSyncManager.Syncable() {

    var category: Int = 0
    var name: String = ""
    var amount: Float = 0f
    var fat: Float = 0f
    var carbs: Float = 0f
    var yield: Int = 0
    var protein: Float = 0f
    var fiber: Float = 0f
    var sugar: Float = 0f
    var flag: Int = 0
    var unit: String = ""
    var tag: String = ""
    var note: String = ""
    var text: String = ""

    // Serving-normalised values
    private val amountPerServing: Float
        get() = if (yield > 0) amount / yield else 0f
    private val fatPerServing: Float
        get() = if (yield > 0) fat / yield else 0f
    private val carbsPerServing: Float
        get() = if (yield > 0) carbs / yield else 0f
    private val proteinPerServing: Float
        get() = if (yield > 0) protein / yield else 0f
    private val fiberPerServing: Float
        get() = if (yield > 0) fiber / yield else 0f
    private val sugarPerServing: Float
        get() = if (yield > 0) sugar / yield else 0f

    /** Items addressed as 1 unit of the food item. */
    val isUnit: Boolean
        get() = amount == 1f &&
                fat == 1f &&
                carbs == 1f &&
                protein == 1f &&
                fiber == 1f &&
                sugar == 1f &&
                yield == 1

    /**
     * Reads the inherited Syncable state; the code only ever tests it against 2.
     */
    val isTypeTwo: Boolean
        get() = getState() == 2

    val isTextEmpty: Boolean
        get() = text.isEmpty()

    /**
     * Compares the name and main nutrition values with another food object.
     */
    fun matchesNutrition(other: RecipeIngredient): Boolean {
        // Only the name and four values are compared, each within 0.001, so two items can still
        // match when fiber, sugar or yield differ.
        val nameMatch = name == other.name
        val energyDiff = abs((amount - other.amount).toDouble())

        return nameMatch &&
                energyDiff < 0.001 &&
                abs(fat - other.fat) < 0.001 &&
                abs(carbs - other.carbs) < 0.001 &&
                abs(protein - other.protein) < 0.001
    }
    val hasCategory: Boolean get() = category > 0
    fun hasCategory(): Boolean = category > 0
    val isNotTypeTwo: Boolean get() = !isTypeTwo

    val displayName: String
        get() = name

    val hasText: Boolean get() = text.isNotEmpty()
    fun hasText(): Boolean = text.isNotEmpty()

    fun differsFrom(other: RecipeIngredient): Boolean {
        return !matchesNutrition(other)
    }

    val isOutputWeight: Boolean
        get() = name == "OutputWeight"

    val hasFlag: Boolean get() = flag > 0
    val isRecipeId: Boolean get() = name == "RecipeID"
    val isRecipeMode: Boolean get() = name == "RecipeMode"

    /** Chunk markers have every nutrition value set to 3. */
    val isChunk: Boolean
        get() = protein == 3f &&
                fat == 3f &&
                carbs == 3f &&
                amount == 3f &&
                fiber == 3f &&
                sugar == 3f

    /** Scales nutrition values to another yield. */
    fun scaleYield(targetYield: Int) {
        // Each per-serving getter returns 0 when yield is 0 or negative, so scaling an item with
        // no yield sets every value to 0 instead of dividing by zero.
        amount = amountPerServing * targetYield
        fat = fatPerServing * targetYield
        carbs = carbsPerServing * targetYield
        protein = proteinPerServing * targetYield
        fiber = fiberPerServing * targetYield
        sugar = sugarPerServing * targetYield
        // yield must be set last, because the per-serving getters above divide by the current
        // yield; assigning it first would divide by the target instead. Example: an amount of 50
        // at a yield of 200, scaled to 100, gives 25.
        yield = targetYield
    }

    /** Copies values from [FoodItem], using a yield of 100. */
    fun copyFrom(other: FoodItem) {
        name = other.name
        // The mapping is crossed: FoodItem protein goes to amount, fiber to protein, sodium to
        // fiber and energy to sugar. RecipeCalculator.toRecipe maps them back the same way.
        amount = other.protein.toFloat()
        fat = other.fat.toFloat()
        carbs = other.carbs.toFloat()
        protein = other.fiber.toFloat()
        fiber = other.sodium.toFloat()
        sugar = other.energy.toFloat()
        yield = 100
    }

    fun copy(): RecipeIngredient {
        val copy = RecipeIngredient()
        copy.category = category
        copy.name = name
        copy.amount = amount
        copy.fat = fat
        copy.carbs = carbs
        copy.protein = protein
        copy.fiber = fiber
        copy.sugar = sugar
        copy.yield = yield
        copy.unit = unit
        copy.tag = tag
        copy.flag = flag
        copy.note = note
        copy.text = text
        // Every field, including flag and text, is copied, and the source's getState() value is
        // handed to the copy's transition.
        copy.transition(getState())
        return copy
    }

    companion object FoodItemFactory {

        /**
         * Comment items reuse the unit marker, with all values and the yield at 1, so isUnit is
         * true and RecipeCalculator files them with the unit items.
         */
        fun createComment(comment: String): RecipeIngredient {
            val item = RecipeIngredient()
            item.name = comment
            item.amount = 1f
            item.fat = 1f
            item.carbs = 1f
            item.protein = 1f
            item.fiber = 1f
            item.sugar = 1f
            item.yield = 1
            return item
        }

        /**
         * Setting markers leave nutrition at 0, so neither isUnit nor isChunk matches; only the
         * name identifies them, and the value travels in yield.
         */
        fun createOutputWeight(value: Int): RecipeIngredient {
            val item = RecipeIngredient()
            item.name = "OutputWeight"
            item.yield = value
            return item
        }

        fun createRecipeId(value: Int): RecipeIngredient {
            val item = RecipeIngredient()
            item.name = "RecipeID"
            item.yield = value
            return item
        }

        fun createRecipeMode(value: Int): RecipeIngredient {
            val item = RecipeIngredient()
            item.name = "RecipeMode"
            item.yield = value
            return item
        }

        /**
         * The yield is free for chunkYield because isChunk checks only the six nutrition values.
         */
        fun createChunk(chunk: String, chunkYield: Int): RecipeIngredient {
            val item = RecipeIngredient()
            item.name = chunk
            item.amount = 3f
            item.fat = 3f
            item.carbs = 3f
            item.protein = 3f
            item.fiber = 3f
            item.sugar = 3f
            item.yield = chunkYield
            return item
        }
    }
}
