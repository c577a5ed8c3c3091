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

    var secondarySortIndex: Int
        get() = sortIndex2
        set(value) { sortIndex2 = value }

    /** Columns of the EditedProduct table read as they are: calories, the id of the edited product, salt. */
    var calorie = 0f
    var productId = 0
    var salt = 0f

    /** Set when the product has recipe ingredients. */
    var isSynced = false

    @get:JvmName("isEmptyNutritionValue")
    val isEmptyNutrition: Boolean
        get() = isEmptyNutrition()
}
