/*
 * Serves as a syncable, serializable food product record holding nutrient values, the name of the
 * database it came from, and sort and rank fields. setName trims the name and derives a normalized
 * lowercase lowerName, which nameComparator sorts on. The class offers comparisons of different
 * strictness: hasSameNutrients compares four macros rounded to two decimals, hasSameFields uses
 * exact equality, and isSameContent allows a 0.001 tolerance. Items can be built from scaled
 * copies of a RecipeIngredient or DiaryRecord and turned into ProductPortion entries. Several
 * properties are aliases that share one backing value.
 */
package app.model

import app.sync.FirestoreSyncManager
import java.io.Serializable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs

open class FoodItem : FirestoreSyncManager.Syncable, Serializable {
    // The checks as properties too, the form the tables and DAOs read them in.
    @get:JvmName("isNotMyFoodProperty") val isNotMyFood: Boolean get() = isNotMyFood()
    /**
     * The JvmName is needed because, without it, each getter would have the same JVM signature as
     * the function of the same name.
     */
    @get:JvmName("hasBarcodeProperty") val hasBarcode: Boolean get() = hasBarcode()
    @get:JvmName("isUserDatabaseProperty") val isUserDatabase: Boolean get() = isUserDatabase()

    @JvmField var servings: Int = 0
    @JvmField var name: String = ""
    @JvmField var lowerName: String = ""
    @JvmField var protein: Double = 0.0
    @JvmField var fat: Double = 0.0
    @JvmField var carbs: Double = 0.0
    @JvmField var fiber: Double = 0.0
    @JvmField var sodium: Double = 0.0
    @JvmField var energy: Double = 0.0
    @JvmField var databaseName: String = ""
    /**
     * userFood and myFood both read and write this value, so changing any one of the three changes
     * the others.
     */
    var isUserFood: Boolean = false

    var userFood: Boolean
        @JvmName("userFoodValue") get() = isUserFood
        @JvmName("assignUserFood") set(value) { isUserFood = value }

    /** Read from the user's own table (the same flag as isUserFood). */
    var myFood: Boolean
        get() = isUserFood
        set(value) { isUserFood = value }

    /** The Serving column, as sortIndex holds Netto. */
    var sortIndex2: Int = 0

    /** The same column under the name the product DAO uses. */
    var secondarySortIndex: Int
        get() = sortIndex2
        set(value) { sortIndex2 = value }

    /** The database the row was read from. */
    var name3: String
        get() = databaseName
        set(value) { databaseName = value }

    /** Set when the product has recipe ingredients. */
    var isSynced = false

    /** Columns of the EditedProduct table read as they are: calories, the id of the edited product, salt. */
    var calorie = 0f
    var productId = 0
    var salt = 0f

    /**
     * The JvmName keeps this getter from clashing with the isEmptyNutrition() function.
     */
    @get:JvmName("isEmptyNutritionValue")
    val isEmptyNutrition: Boolean
        get() = isEmptyNutrition()

    /** The cloud document (held in barcode) is empty: the row was never sent, so it can be deleted outright. */
    @get:JvmName("isBarcodeEmptyValue") val isBarcodeEmpty: Boolean get() = barcode.isEmpty()
    /**
     * Gives the same result as hasNoBarcode.
     */
    fun isBarcodeEmpty(): Boolean = barcode.isEmpty()
    var isFavorite: Boolean = false
    var isHidden: Boolean = false
    var order: Int = 0
    @JvmField var sortIndex: Int = 0
    @JvmField var rank: Int = 0
    @JvmField var notes: String = ""
    var description: String = ""
    var source: String = ""
    @JvmField var barcode: String = ""
    @JvmField var brand: String = ""

    fun getServings(): Int = servings
    fun setServings(value: Int) { servings = value }
    fun getProtein(): Double = protein
    /**
     * Setters accept any Number, so Int or Float callers can pass values directly; each value is
     * stored as a Double.
     */
    fun setProtein(value: Number) { protein = value.toDouble() }
    fun getFat(): Double = fat
    fun setFat(value: Number) { fat = value.toDouble() }
    fun getCarbs(): Double = carbs
    fun setCarbs(value: Number) { carbs = value.toDouble() }
    fun getFiber(): Double = fiber
    fun setFiber(value: Number) { fiber = value.toDouble() }
    fun getSodium(): Double = sodium
    fun setSodium(value: Number) { sodium = value.toDouble() }
    fun getEnergy(): Double = energy
    fun setEnergy(value: Number) { energy = value.toDouble() }
    fun getDatabaseName(): String = databaseName
    fun setDatabaseName(value: String) { databaseName = value }
    fun getNotes(): String = notes
    fun setNotes(value: String) { notes = value }
    fun getSortIndex(): Int = sortIndex
    fun setSortIndex(value: Int) { sortIndex = value }
    fun getRank(): Int = rank
    fun setRank(value: Int) { rank = value }
    fun getBarcode(): String = barcode
    fun setBarcode(value: String) { barcode = value }
    fun getBrand(): String = brand
    fun setBrand(value: String) { brand = value }
    var unit: String = ""
    var category: String = ""

    constructor() : super()

    fun getName(): String = name

    /**
     * The comparison is exact and case-sensitive, applied to names that setName has already
     * trimmed.
     */
    fun hasSameName(product: FoodItem): Boolean {
        return name == product.name
    }

    /**
     * Rounding uses a fixed '.' separator, so the locale cannot affect the result. For example,
     * 1.004 and 0.996 both format as "1.00" and count as equal. Sodium and energy are not
     * compared.
     */
    fun hasSameNutrients(product: FoodItem): Boolean {
        val format = DecimalFormat("0.00", DecimalFormatSymbols().apply { setDecimalSeparator('.') })
        return format.format(this.protein) == format.format(product.protein) &&
                format.format(this.fat) == format.format(product.fat) &&
                format.format(this.carbs) == format.format(product.carbs) &&
                format.format(this.fiber) == format.format(product.fiber)
    }

    /**
     * Uses exact Double equality. Protein, fat and carbs are not part of this check.
     */
    fun hasSameFields(product: FoodItem): Boolean {
        return name == product.name &&
                fiber == product.fiber &&
                sodium == product.sodium &&
                energy == product.energy &&
                sortIndex == product.sortIndex &&
                rank == product.rank
    }

    /**
     * The tolerance is absolute, so 10.0 and 10.0009 match but 10.0 and 10.002 do not. sortIndex,
     * rank and notes are ignored.
     */
    fun isSameContent(to: FoodItem): Boolean {
        val tolerance = 0.001
        return name == to.name &&
                abs(protein - to.protein) < tolerance &&
                abs(fat - to.fat) < tolerance &&
                abs(carbs - to.carbs) < tolerance &&
                abs(fiber - to.fiber) < tolerance &&
                abs(sodium - to.sodium) < tolerance &&
                abs(energy - to.energy) < tolerance
    }

    /**
     * Zero or negative counts return false.
     */
    fun hasServings(): Boolean {
        return servings > 0
    }

    fun isDatabase(databaseName: String): Boolean {
        return this.databaseName == databaseName
    }

    fun isInfoDatabase(): Boolean {
        // Performs a case-sensitive substring match anywhere in the name.
        return databaseName.contains("Info")
    }

    fun isCloudDatabase(): Boolean {
        return databaseName == "UserCloud.db" || databaseName == "SandboxCloud.db"
    }

    /**
     * isMyFood and isNotMyFood are exact opposites, both decided by whether getState() equals 2.
     */
    fun isMyFood(): Boolean {
        return getState() == 2
    }

    fun isNotMyFood(): Boolean {
        return getState() != 2
    }

    fun hasNoBarcode(): Boolean {
        return barcode.length == 0
    }

    fun hasBarcode(): Boolean {
        return (barcode.length) > 0
    }

    fun differsFrom(to: FoodItem): Boolean {
        return !isSameContent(to)
    }

    /**
     * The ingredient is copied first, so scaleYield leaves the caller's object unscaled.
     */
    constructor(ingredient: RecipeIngredient) : this() {
        val ingredient1 = ingredient.copy()
        ingredient1.scaleYield(100)
        // The setLowerName call after setName replaces the normalized lowerName with a plain
        // lowercase of displayName. The same order appears in copy, copyFrom and the DiaryRecord
        // constructor.
        setName(ingredient1.displayName)
        setLowerName(ingredient1.displayName)
        protein = ingredient1.amount.toDouble()
        fat = ingredient1.fat.toDouble()
        carbs = ingredient1.carbs.toDouble()
        fiber = ingredient1.protein.toDouble()
        sodium = ingredient1.fiber.toDouble()
        energy = ingredient1.sugar.toDouble()
    }

    /**
     * Only the fields listed here are copied. Barcode, brand, description, source, unit, category,
     * sortIndex2, isHidden and order keep their defaults in the copy.
     */
    fun copy(): FoodItem {
        val item: FoodItem = FoodItem()
        item.servings = servings
        item.setName(name)
        item.setLowerName(getLowerName())
        item.protein = protein
        item.fat = fat
        item.carbs = carbs
        item.fiber = fiber
        item.sodium = sodium
        item.energy = energy
        item.databaseName = databaseName
        item.isUserFood = isUserFood
        item.isFavorite = isFavorite
        item.sortIndex = sortIndex
        item.rank = rank
        item.notes = notes
        return item
    }

    fun isPartnerDatabase(): Boolean {
        return databaseName == "PartnerUser.db" || databaseName == "PartnerCloud.db" || databaseName == "PartnerSandbox.db"
    }

    fun isUserDatabase(): Boolean {
        return databaseName == "User.db"
    }

    /**
     * Sodium is not checked, and energy below 5 still counts as empty. So energy 4.9 with zero
     * macros returns true, while 5.0 returns false.
     */
    fun isEmptyNutrition(): Boolean {
        return fiber == 0.0 && protein == 0.0 && fat == 0.0 && carbs == 0.0 && energy < 5
    }

    /**
     * Trims spaces and control characters. Lowercasing follows the device's default locale, so
     * lowerName can differ between locales.
     */
    fun setName(name: String) {
        this.name = name.trim { it <= ' ' }
        setLowerName(LocaleUtils.normalize(this.name.lowercase(Locale.getDefault())))
    }

    fun getLowerName(): String = lowerName
    fun setLowerName(lowerName: String) {
        this.lowerName = lowerName.lowercase(Locale.getDefault())
    }

    /**
     * Produces a portion with a fixed id whose weight comes from sortIndex. toWeightEntry does the
     * same with its own id and rank.
     */
    fun toMealEntry(name: String): ProductPortion {
        val item: ProductPortion = ProductPortion()
        item.name = name
        item.id = 10001
        item.weight = sortIndex
        return item
    }

    /**
     * Covers the same fields as copy except servings, which keeps its current value.
     */
    fun copyFrom(from: FoodItem) {
        setName(from.name)
        setLowerName(from.lowerName)
        protein = from.protein
        fat = from.fat
        carbs = from.carbs
        fiber = from.fiber
        sodium = from.sodium
        energy = from.energy
        databaseName = from.databaseName
        isUserFood = from.isUserFood
        isFavorite = from.isFavorite
        sortIndex = from.sortIndex
        rank = from.rank
        notes = from.notes
    }

    fun toWeightEntry(name: String): ProductPortion {
        val item: ProductPortion = ProductPortion()
        item.name = name
        item.id = 10002
        item.weight = rank
        return item
    }

    /**
     * Works on a copy, so scaleToBasis leaves the caller's record unchanged.
     */
    constructor(diary: DiaryRecord) : this() {
        val diary1 = diary.copy()
        diary1.scaleToBasis(100)
        setName(diary1.subtitle)
        setLowerName(diary1.subtitle)
        protein = diary1.energy
        fat = diary1.protein
        carbs = diary1.fat
        fiber = diary1.carbs
        sodium = diary1.fiber
        energy = diary1.sugar
    }

    companion object {
        /**
         * Compares with String.compareTo, which uses character code order rather than locale
         * collation.
         */
        var nameComparator: Comparator<FoodItem> = Comparator { lhs, rhs ->
            lhs.getLowerName().compareTo(rhs.getLowerName())
        }
            private set

        @JvmField
        var caloriesComparator: Comparator<FoodItem> = Comparator { lhs, rhs ->
            rhs.order - lhs.order
        }
    }
}
