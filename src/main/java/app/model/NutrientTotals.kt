/*
 * Holds one set of running energy and nutrient totals along with a name, unit, timestamp, note and
 * flags. Plain setters overwrite a field, and the add methods accumulate into it. Most nutrients
 * are stored as Float, so Double amounts passed to the add methods are narrowed before they are
 * summed, while energy stays a Double. computeNetEnergy derives netEnergy from energy, burned and
 * the two amounts, and isEmpty decides emptiness from a fixed subset of the fields.
 */
package app.model

class NutrientTotals {
    private var energy: Double = 0.0
    private var netEnergy: Double = 0.0 // Computed from energy minus burned plus the total amount
    private var burned: Float = 0f
    /**
     * baseAmount and extraAmount are stored apart but are read together through getTotalAmount and
     * computeNetEnergy.
     */
    private var baseAmount: Float = 0f
    private var extraAmount: Float = 0f
    private var protein: Float = 0f
    private var fat: Float = 0f
    private var carbs: Float = 0f
    private var sugar : Float=0f
    private var fiber : Float=0f
    private var sodium: Float = 0f
    private var cholesterol: Float = 0f
    private var iron: Float = 0f
    private var calcium: Float = 0f
    private var vitaminC: Float = 0f
    private var potassium: Float = 0f
    private var water: Float = 0f

    private var name: String = ""
    private var timestamp: Long = 0L
    private var unit: String = ""
    private var used: Boolean = false
    private var favorite: Boolean = false
    /**
     * servings is the divisor in getBurnedPerServing.
     */
    private var servings: Int = 0
    private var notes: String = ""

    fun getPotassium(): Float {
        return potassium
    }

    fun getTotalAmount(): Float {
        return baseAmount + extraAmount
    }

    fun getIron(): Float {
        return iron
    }

    fun getSugar(): Float {
        return sugar
    }

    fun getProtein(): Float {
        return protein
    }

    fun getWater(): Float {
        return water
    }

    fun getTimestamp(): Long {
        return timestamp
    }

    fun getVitaminC(): Float {
        return vitaminC
    }

    fun getSodium(): Float {
        return sodium
    }

    fun getCarbs(): Float {
        return carbs
    }
    fun getCholesterol(): Float {
        return cholesterol
    }

    fun getServings(): Int {
        return servings
    }

    fun isUsed(): Boolean {
        return used
    }

    fun isEmpty(): Boolean {
        // Only these seven fields decide emptiness. A value held only in energy, protein, fat,
        // carbs, sugar, fiber, sodium, potassium, water or servings still gives true.
        if (burned == 0f && baseAmount == 0f && cholesterol == 0f && iron == 0f && calcium == 0f && vitaminC == 0f && extraAmount == 0f) {
            return true
        } else {
            return false
        }
    }

    fun isFavorite(): Boolean {
        return favorite
    }

    /**
     * The argument is stored in baseAmount; the fiber field is changed only by setFiber.
     */
    fun setBaseAmount(fiber: Float) {
        this.baseAmount = fiber
    }

    fun setBurned(burned: Float) {
        this.burned = burned
    }
    fun setEnergy(energy: Double) {
        this.energy = energy
    }

    fun setUsed(used: Boolean) {
        this.used = used
    }

    fun setUnit(unit: String) {
        this.unit = unit
    }

    fun setName(name: String) {
        this.name = name
    }

    fun setCalcium(calcium: Float) {
        this.calcium = calcium
    }

    fun setFiber(fiber: Float) {
        this.fiber = fiber
    }

    fun setFat(fat: Float) {
        this.fat = fat
    }

    fun setPotassium(potassium: Float) {
        this.potassium = potassium
    }

    fun setIron(iron: Float) {
        this.iron = iron
    }

    fun setSugar(sugar: Float) {
        this.sugar = sugar
    }

    fun setProtein(protein: Float) {
        this.protein = protein
    }

    fun setFavorite(favorite: Boolean) {
        this.favorite = favorite
    }

    fun setWater(water: Float) {
        this.water = water
    }

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    fun setVitaminC(vitaminC: Float) {
        this.vitaminC = vitaminC
    }

    fun setSodium(sodium: Float) {
        this.sodium = sodium
    }

    /**
     * This overwrites carbs, whereas addCarbs accumulates.
     */
    fun setCarbsTotal(carbs: Float) {
        this.carbs = carbs
    }

    fun setCholesterol(cholesterol: Float) {
        this.cholesterol = cholesterol
    }

    fun setServings(servings: Int) {
        this.servings = servings
    }
    /**
     * The added amount is narrowed to Float before it joins the Double total. A later
     * computeNetEnergy call replaces whatever was accumulated here.
     */
    fun addNetEnergy(netEnergy: Double) {
        this.netEnergy += netEnergy.toFloat()
    }
    fun addBaseAmount(fiber: Double) {
        this.baseAmount += fiber.toFloat()
    }
    fun addExtraAmount(fiber: Double) {
        this.extraAmount += fiber.toFloat()
    }

    fun addBurned(burned: Double) {
        this.burned += burned.toFloat()
    }
    fun addEnergy(energy: Double) {
        this.energy += energy
    }

    fun addCalcium(calcium: Double) {
        this.calcium += calcium.toFloat()
    }

    fun addFat(fat: Float) {
        this.fat += fat
    }

    fun addPotassium(potassium: Double) {
        this.potassium += potassium.toFloat()
    }

    fun addCarbs(carbs: Float) {
        this.carbs += carbs
    }

    fun addCholesterol(cholesterol: Float) {
        this.cholesterol += cholesterol
    }

    fun addIron(iron: Double) {
        this.iron += iron.toFloat()
    }

    fun addProtein(protein: Float) {
        this.protein += protein
    }

    fun addWater(water: Double) {
        this.water += water.toFloat()
    }

    fun addVitaminC(vitaminC: Double) {
        this.vitaminC += vitaminC.toFloat()
    }
    fun addServings(servings: Int) {
        this.servings += servings
    }

    fun computeNetEnergy(): Double {
        // For example, energy 2000, burned 400, baseAmount 100 and extraAmount 50 give 2000 - 400
        // + 150 = 1750.
        netEnergy = energy - burned + getTotalAmount()
        return netEnergy
    }

    /**
     * The division is done in Double, so burned 300 and servings 2 give 150.0. Servings 0 with a
     * positive burned gives Infinity rather than an exception. Zero or negative burned returns
     * 0.0.
     */
    fun getBurnedPerServing(): Double {
        return if (burned > 0) {
            burned.toDouble() / servings
        } else {
            0.0
        }
    }
    fun getBaseAmount(): Float {
        return baseAmount
    }
    fun getExtraAmount(): Float {
        return extraAmount
    }


    fun getBurned(): Float {
        return burned
    }
    fun getEnergy(): Double {
        return energy
    }

    fun getUnit(): String {
        return unit
    }

    fun getName(): String {
        return name
    }

    /** The day's comment, shown under its row in the days list. */
    fun getNote(): String {
        return notes
    }

    fun setNote(note: String) {
        this.notes = note
    }

    fun getCalcium(): Float {
        return calcium
    }

    fun getFiber(): Float {
        return fiber
    }

    fun getFat(): Float {
        return fat
    }
}
