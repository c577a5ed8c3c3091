/*
 * Turns a flat list of Ingredient rows into a recipe and back. collect() sorts marker rows into
 * mode, productId and outputWeight and the rest into comments or ingredients; per100 sums the
 * ingredients' nutrients and rescales them, and product wraps that result as a user-database
 * Product. valuables rebuilds a flat list from the current state.
 */
package com.obvolix.caloriecount.`object`

class Recipe {

    val ingredients: ArrayList<Ingredient>
    val comments: ArrayList<Ingredient>
    var outputWeight = 0
    var mode = 0
    var productId = 0
    var name = ""

    init {
        ingredients = ArrayList()
        comments = ArrayList()
    }

    private val proteinTotal: Float
        get() {
            var protein = 0f
            for (ingredient in ingredients) protein += ingredient.protein
            return protein
        }

    private val fatTotal: Float
        get() {
            var fat = 0f
            for (ingredient in ingredients) fat += ingredient.fat
            return fat
        }

    private val uglevodTotal: Float
        get() {
            var uglevod = 0f
            for (ingredient in ingredients) uglevod += ingredient.uglevod
            return uglevod
        }

    private val calorieTotal: Float
        get() {
            var calorie = 0f
            for (ingredient in ingredients) calorie += ingredient.calorie
            return calorie
        }

    private val fiberTotal: Float
        get() {
            var fiber = 0f
            for (ingredient in ingredients) fiber += ingredient.fiber
            return fiber
        }

    private val saltTotal: Float
        get() {
            var salt = 0f
            for (ingredient in ingredients) salt += ingredient.salt
            return salt
        }

    val weightTotal: Int
        get() {
            var weight = 0
            for (ingredient in ingredients) weight += ingredient.weight
            return weight
        }

    fun collect(ingredients: ArrayList<Ingredient>) {
        this.ingredients.clear()
        comments.clear()
        // Flags are checked in this order, so a row matching several goes to the first; repeated
        // markers overwrite, the last one winning. mode, productId and outputWeight are not reset
        // here and keep earlier values when the list has no such marker.
        for (ingredient in ingredients) if (ingredient.isRecipeMode) {
            mode = ingredient.weight
        } else if (ingredient.isRecipeId) {
            productId = ingredient.weight
        } else if (ingredient.isOutputWeight) {
            outputWeight = ingredient.weight
        } else if (ingredient.isComment) {
            comments.add(ingredient)
        } else {
            this.ingredients.add(ingredient)
        }
    }

    private val isHaveIngredients: Boolean
        get() = ingredients.isNotEmpty()

    val isHaveNotIngredients: Boolean
        get() = !isHaveIngredients

    val per100: Ingredient
        get() {
            val ing = Ingredient()
            ing.protein = proteinTotal
            ing.fat = fatTotal
            ing.uglevod = uglevodTotal
            ing.calorie = calorieTotal
            ing.fiber = fiberTotal
            ing.salt = saltTotal
            // Starting weight for replaceWeight(100): outputWeight when positive, else the summed
            // ingredient weights; e.g. ingredients of 200 and 300 with outputWeight 0 give 500.
            ing.weight = if (outputWeight > 0) outputWeight else weightTotal
            ing.replaceWeight(100)
            return ing
        }

    val valuables: ArrayList<Ingredient>
        get() {
            // Ingredients, then comments, then one output-weight row; mode and productId rows are
            // not added.
            val valuables = ArrayList<Ingredient>()
            valuables.addAll(ingredients)
            valuables.addAll(comments)
            valuables.add(Ingredient.outputWeightInstance(outputWeight))
            return valuables
        }

    val product: Product
        get() {
            val product = Product()
            val ing = per100
            product.id = productId
            product.setName(name)
            product.protein = ing.protein
            product.fat = ing.fat
            product.uglevod = ing.uglevod
            product.calorie = ing.calorie
            product.fiber = ing.fiber
            product.salt = ing.salt
            // Marks the result so isFromUserDatabase is true; the name comes from the name field
            // set by the caller, not from collect().
            product.databaseName = "User.db"
            return product
        }

}
