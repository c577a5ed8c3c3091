package app.model

/**
 * A product row of the user's tables (Product, CloudProduct, FavoriteProduct ...): a FoodItem with its sync action,
 * the Serving column (secondarySortIndex) and whether it has recipe ingredients (isSynced).
 */
class Product : FoodItem {

    constructor() : super()

    /** The product a diary record stands for, per 100 units. */
    constructor(diary: DiaryRecord) : super(diary)

    /** The database the row was read from. */
    var name3: String
        get() = databaseName
        set(value) { databaseName = value }

    var secondarySortIndex = 0

    /** Set when the product has recipe ingredients. */
    var isSynced = false

    /** The cloud document (held in barcode) is empty: the row was never sent, so it can be deleted outright. */
    val isBarcodeEmpty: Boolean
        get() = barcode.isEmpty()

    @get:JvmName("isEmptyNutritionValue")
    val isEmptyNutrition: Boolean
        get() = isEmptyNutrition()
}
