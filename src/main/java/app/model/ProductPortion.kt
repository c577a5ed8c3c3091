package app.model

/**
 * One row of the Portions table: a named portion weight (grams) of a product (productId in databaseName), with
 * its cloud document, sync action and owner.
 */
class ProductPortion {
    var id = 0
    var name: String = ""
    var weight = 0
    var productId = 0
    var databaseName: String = ""
    var document: String = ""
    var action = 0
    var owner: String = ""
    /** How many of this portion the weight keyboard has picked (not stored). */
    var count = 0

    fun increaseCount(step: Int) {
        count += step
    }

    /** The count never goes below 0. */
    fun decreaseCount(step: Int) {
        count -= step
        if (count < 0) count = 0
    }

    /** Action 2 marks a portion deleted, which is no longer offered. */
    val isValid: Boolean
        get() = action != 2

    /** The same check under the name the portion DAO uses. */
    val isActive: Boolean
        get() = action != 2

    /** A portion never sent to the cloud (no document) is deleted outright; otherwise it is marked. */
    val isDeletable: Boolean
        get() = document.isEmpty()
}
