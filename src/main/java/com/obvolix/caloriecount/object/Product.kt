/*
 * Models one food item with nutrient values, source database, portion sizes and document
 * references, plus action state from FirestoreManager.Action. It is built empty or from a Diary or
 * Ingredient, duplicated through clone() and copy(), and compared either by exact fields or by
 * nutrients rounded to two decimals. setName() also rewrites lowerCaseName, which sorting and
 * searchNamePartial read.
 */
package com.obvolix.caloriecount.`object`

import com.obvolix.caloriecount.firestore.FirestoreManager
import java.io.Serializable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

open class Product : FirestoreManager.Action, Serializable {

    var id = 0
    private var name = ""
    private var lowerCaseName = ""
    var protein = 0f
    var fat = 0f
    var uglevod = 0f
    var calorie = 0f
    var fiber = 0f
    var salt = 0f
    var databaseName = ""
    var isHaveRecipe = false
    var isHavePortion = false
    var isEdited = false
    var serving = 0
    var netto = 0
    var barcode = ""
    var locale = ""
    var document = ""
    var sandboxDocument = ""
    var rating = 0

    constructor() {
        name = ""
    }

    constructor(diary: Diary) : this() {
        // replaceWeight(100) runs on the object from diary.clone, not on diary, before any
        // nutrient is read; the Ingredient constructor follows the same steps.
        val d = diary.clone
        d.replaceWeight(100)
        setName(d.name)
        setLowerCaseName(d.name)
        protein = d.protein
        fat = d.fat
        uglevod = d.uglevod
        calorie = d.calorie
        fiber = d.fiber
        salt = d.salt
    }

    constructor(ingredient: Ingredient) : this() {
        val i = ingredient.clone
        i.replaceWeight(100)
        setName(i.name)
        setLowerCaseName(i.name)
        protein = i.protein
        fat = i.fat
        uglevod = i.uglevod
        calorie = i.calorie
        fiber = i.fiber
        salt = i.salt
    }

    val isFromUserDatabase: Boolean
        get() = databaseName == "User.db"

    /**
     * Case-sensitive substring match.
     */
    val isFromInfoDatabase: Boolean
        get() = databaseName.contains(
            "Info"
        )

    fun isFromDatabase(databaseName: String): Boolean {
        return this.databaseName == databaseName
    }

    fun clone(): Product {
        return Product().apply {
            // id is set here rather than in copy(), so copy() can fill an existing product without
            // changing its id.
            id = this@Product.id
            this@Product.copy(this)
        }
    }

    fun copy(to: Product) {
        to.setName(name)
        // Must follow setName(), which has just overwritten lowerCaseName, so the target keeps the
        // source's lowerCaseName even where it differs from the name.
        to.setLowerCaseName(lowerCaseName)
        to.protein = protein
        to.fat = fat
        to.uglevod = uglevod
        to.calorie = calorie
        to.fiber = fiber
        to.salt = salt
        to.databaseName = databaseName
        to.isHaveRecipe = isHaveRecipe
        to.isEdited = isEdited
        to.netto = netto
        to.serving = serving
    }

    fun getName(): String {
        return name
    }

    fun setName(name: String) {
        // Trims characters up to and including space, then also resets lowerCaseName, so a custom
        // lowerCaseName must be set after this call.
        this.name = name.trim { it <= ' ' }
        setLowerCaseName(name)
    }

    /**
     * Fiber is ignored here; salt only needs to be below 5, not zero.
     */
    val isWater: Boolean
        get() = calorie == 0f && protein == 0f && fat == 0f && uglevod == 0f && salt < 5

    // слова из lowerCaseName, которых нет в названии
    val searchNamePartial: String
        get ()=
        StringBuilder().run {
            val search = Localizer.replaceApostrophe(Localizer.replaceDiacritics(lowerCaseName))
            val name = Localizer.replaceApostrophe(
                Localizer.replaceDiacritics(this@Product.name.lowercase(Locale.getDefault()))
            )
            val databaseNameArray = search.split(" ").toTypedArray()

            for (position in databaseNameArray.indices) {
                // contains is a substring test: with normalized name "milk" and lowerCaseName
                // "milk whole" only "whole" is kept, and "mil" would be dropped too; an empty
                // lowerCaseName yields "".
                if (!name.contains(databaseNameArray[position])) {
                    append(databaseNameArray[position])
                    append(" ")
                }
            }

            toString().trim { it <= ' ' }
    }

    fun isDeleted(): Boolean {
        return action == 2
    }

    fun isNotDeleted(): Boolean {
        return action != 2
    }

    fun isExists(): Boolean {
        return id > 0
    }

    val isNotEmptyDocument: Boolean
        get() = document.isNotEmpty()

    val isEmptyDocument: Boolean
        get() = document.isEmpty()

    fun netto(name: String): Portion {
        val portion = Portion()
        portion.name = name
        // Fixed id; serving() uses 10002, so the two portions stay distinct.
        portion.id = 10001
        portion.weight = netto
        return portion
    }

    fun serving(name: String): Portion {
        val portion = Portion()
        portion.name = name
        portion.id = 10002
        portion.weight = serving
        return portion
    }

    fun isEqualName(product: Product): Boolean {
        return name == product.name
    }

    /**
     * Exact float comparison; protein, fat and uglevod are not compared.
     */
    fun isEquals(product: Product): Boolean {
        return name == product.name &&
                calorie == product.calorie &&
                fiber == product.fiber &&
                salt == product.salt &&
                netto == product.netto &&
                serving == product.serving
    }

    // проверка на равенство КБЖУ
    fun isEqualNutrient(product: Product): Boolean {
        // Two decimals with a fixed '.' separator, so 1.004 and 1.001 both format to "1.00" and
        // match on any locale; fiber and salt are not checked.
        val format = DecimalFormat(
            "0.00", DecimalFormatSymbols().apply {
                decimalSeparator = '.'
            }
        )

        return format.format(protein) == format.format(product.protein) &&
                format.format(fat) == format.format(product.fat) &&
                format.format(uglevod) == format.format(product.uglevod) &&
                format.format(calorie) == format.format(product.calorie)
    }

    fun getLowerCaseName(): String {
        return lowerCaseName
    }

    fun setLowerCaseName(lowerCaseName: String) {
        this.lowerCaseName = lowerCaseName.lowercase(Locale.getDefault())
    }

    companion object {
        var nameComparator: Comparator<Product> = Comparator { lhs, rhs ->
            lhs.getLowerCaseName().compareTo(rhs.getLowerCaseName())
        }

        /**
         * Descending by rating: ratings 5 and 3 give 3 - 5 = -2, so 5 sorts first.
         */
        @JvmField
        var ratingComparator: Comparator<Product> = Comparator { lhs, rhs -> rhs.rating - lhs.rating }
    }
}
