/*
 * Recipe ingredient with nutrient amounts for its weight, synced through FirestoreManager.Action,
 * whose action value marks deletion. Besides product rows, the companion builds marker rows: a
 * comment whose nutrients and weight all equal 1, and rows named OutputWeight, RecipeMode or
 * RecipeID whose number travels in weight. The is* properties detect these rows by the same names
 * and values, so factories and checks must change together.
 */
package com.obvolix.caloriecount.objects

import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action

class Ingredient : FirestoreManager.Action() {

    var id : Int = 0
    var productId : Int = 0
    var databaseName = ""
    var recipeName = ""
    var name = ""

    var weight : Int = 0
    var protein : Float = 0F
    var fat : Float = 0F
    var uglevod : Float = 0F
    var calorie : Float = 0F
    var fiber : Float = 0F
    var salt : Float = 0F

    var productDocument = ""

    /**
     * Возвращает имя документа этого ингредиента в Firestore
     */
    var document = ""

    companion object {

        /**
         * isComment recognises this row only by these exact values, so changing any of them breaks
         * detection.
         */
        fun commentInstance(comment: String) : Ingredient {

            val ingredient = Ingredient()
            ingredient.name = comment
            ingredient.protein = 1F
            ingredient.fat = 1F
            ingredient.uglevod = 1F
            ingredient.calorie = 1F
            ingredient.fiber = 1F
            ingredient.salt = 1F
            ingredient.weight = 1

            return ingredient

        }

        /**
         * The marker's number is stored in weight and found again by name through isOutputWeight,
         * isRecipeMode or isRecipeId.
         */
        fun outputWeightInstance(outputWeight: Int) : Ingredient {

            val ingredient = Ingredient()
            ingredient.name = "OutputWeight"
            ingredient.weight = outputWeight

            return ingredient

        }

        fun recipeModeInstance(mode: Int) : Ingredient {

            val ingredient = Ingredient()
            ingredient.name = "RecipeMode"
            ingredient.weight = mode

            return ingredient

        }

        fun recipeIdInstance(id: Int) : Ingredient {

            val ingredient = Ingredient()
            ingredient.name = "RecipeID"
            ingredient.weight = id

            return ingredient

        }

    }

    /**
     * Rescales nutrients proportionally. For example, weight 200 with protein 10 becomes 0.05 × 50
     * = 2.5 for a new weight of 50. Weight is assigned last because getPerGram divides by the old
     * weight.
     */
    fun replaceWeight(weight: Int) {

        protein = getPerGram(protein) * weight
        fat = getPerGram(fat) * weight
        uglevod = getPerGram(uglevod) * weight
        calorie = getPerGram(calorie) * weight
        fiber = getPerGram(fiber) * weight
        salt = getPerGram(salt) * weight
        this.weight = weight

    }

    private fun getPerGram(nutrient: Float) : Float {

        // With weight 0 the per-gram value is 0, so rescaling a zero-weight ingredient zeroes
        // every nutrient.
        return if (this.weight > 0) nutrient / this.weight else 0F

    }

    val isEmptyDocument: Boolean
        get() = document.isEmpty()

    val isNotEmptyDocument: Boolean

        /**
         * JvmName keeps this getter from clashing with the isNotEmptyDocument() function below.
         */
        @JvmName("isNotEmptyDocumentValue") get() = document.isNotEmpty()

    fun isNotEmptyDocument(): Boolean = isNotEmptyDocument

    /**
     * Water means calorie, protein, fat and uglevod are all 0 and salt is under 5; fiber is not
     * checked.
     */
    val isWater: Boolean
        get() = calorie == 0F &&
                protein == 0F &&
                fat == 0F &&
                uglevod == 0F &&
                salt < 5F

    // action == 2 означает удаление
    val isDeleted: Boolean
        get() = action == Action.delete

    val isNotDeleted: Boolean

        @JvmName("isNotDeletedValue") get() = action != Action.delete

    fun isNotDeleted(): Boolean = isNotDeleted

    /**
     * Copies every field including action, so cloning a deleted ingredient gives a deleted one;
     * all fields are primitives or strings, so later edits to either object don't affect the
     * other.
     */
    fun getClone() : Ingredient {

        val ingredient = Ingredient()
        ingredient.id = this.id
        ingredient.name = this.name
        ingredient.weight = this.weight
        ingredient.protein = this.protein
        ingredient.fat = this.fat
        ingredient.uglevod = this.uglevod
        ingredient.calorie = this.calorie
        ingredient.fiber = this.fiber
        ingredient.salt = this.salt
        ingredient.databaseName = this.databaseName
        ingredient.recipeName = this.recipeName
        ingredient.productId = this.productId
        ingredient.productDocument = this.productDocument
        ingredient.document = this.document
        ingredient.action = this.action

        return ingredient

    }

    val isOutputWeight: Boolean
        get() = this.name == "OutputWeight"

    val isRecipeId: Boolean
        get() = this.name == "RecipeID"

    val isRecipeMode: Boolean
        get() = this.name == "RecipeMode"

    val comment: String
        get() = this.name

    val isComment: Boolean
        get() = this.protein == 1F &&
                this.fat == 1F &&
                this.uglevod == 1F &&
                this.calorie == 1F &&
                this.fiber == 1F &&
                this.salt == 1F &&
                this.weight == 1

    /**
     * Positive ids mark a stored ingredient; isProductExists applies the same rule to productId.
     */
    val isExists: Boolean
        get() = this.id > 0

    val isProductExists: Boolean
        get() = this.productId > 0

}
