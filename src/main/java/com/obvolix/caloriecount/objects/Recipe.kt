/*
 * Builds a recipe from a flat list of Ingredient records, then reports its nutrition. collect
 * sorts the marker records into mode, productId and outputWeight, and splits the rest into
 * comments and ingredients. The private totals sum the ingredients again on each read. getPer100
 * turns those totals into one Ingredient based on 100, getProduct copies that into a Product, and
 * valuables rebuilds a record list from the current state.
 */
package com.obvolix.caloriecount.objects

class Recipe {
    private var name: String = ""
    val ingredients = ArrayList<Ingredient>()
    val comments = ArrayList<Ingredient>()
    var mode = 0
    var outputWeight = 0
    var productId = 0

    private val proteinTotal: Float
        get() {
            var sum = 0f
            for (p in ingredients) sum += p.protein
            return sum
        }

    private val fatTotal: Float
        get() {
            var sum = 0f
            for (p in ingredients) sum += p.fat
            return sum
        }

    private val uglevodTotal: Float
        get() {
            var sum = 0f
            for (p in ingredients) sum += p.uglevod
            return sum
        }

    private val calorieTotal: Float
        get() {
            var sum = 0f
            for (p in ingredients) sum += p.calorie
            return sum
        }

    private val fiberTotal: Float
        get() {
            var sum = 0f
            for (p in ingredients) sum += p.fiber
            return sum
        }

    private val saltTotal: Float
        get() {
            var sum = 0f
            for (p in ingredients) sum += p.salt
            return sum
        }

    val weightTotal: Int
        get() {
            var sum = 0
            for (p in ingredients) sum += p.weight
            return sum
        }


    /**
     * The checks run in this order, so a record flagged as more than one kind goes to the first
     * match. A later marker of the same kind overwrites an earlier one. mode, productId and
     * outputWeight keep their old values when the records hold no such marker, because only the
     * two lists are cleared.
     */
    fun collect(records: ArrayList<Ingredient>) {
        ingredients.clear()
        comments.clear()
        for (p in records) {
            if (p.isRecipeMode)
                mode = p.weight
            else if (p.isRecipeId)
                productId = p.weight
            else if (p.isOutputWeight)
                outputWeight = p.weight
            else if (p.isComment)
                comments.add(p)
            else ingredients.add(p)
        }
    }

    fun getName():String{
        return name
    }

    private val isHaveIngredients: Boolean
        get() = !ingredients.isEmpty()

    val isHaveNotIngredients: Boolean
        get() = !isHaveIngredients

    fun getPer100(): Ingredient {
        val self = Ingredient()
        self.protein = proteinTotal
        self.fat = fatTotal
        self.uglevod = uglevodTotal
        self.calorie = calorieTotal
        self.fiber = fiberTotal
        self.salt = saltTotal
        // A positive output weight wins over the ingredient sum: ingredients of 300 and 200 give a
        // base of 500, but an outputWeight of 400 makes the base 400.
        self.weight = if (outputWeight > 0) outputWeight else weightTotal
        self.replaceWeight(100)
        return self
    }

    val valuables: ArrayList<Ingredient>
        get() {
            val valuables = ArrayList<Ingredient>()
            valuables.addAll(ingredients)
            valuables.addAll(comments)
            // Only outputWeight is written back as a marker record; mode and productId are left
            // out of the list.
            valuables.add(Ingredient.outputWeightInstance(outputWeight))
            return valuables
        }

    fun getProduct(): Product {
        val product = Product()
        val self = getPer100()
        product.id = productId
        product.name = name
        product.protein = self.protein
        product.fat = self.fat
        product.uglevod = self.uglevod
        product.calorie = self.calorie
        product.fiber = self.fiber
        product.salt = self.salt
        product.databaseName = "User.db"
        return product
    }

    fun setName(name: String) {
        this.name = name
    }
}
