/*
 * Holds a nutrition norm: calories, protein, fat and carb percentages, and counts. It also has a
 * goal and a macro distribution that it writes to or reads from according to mode. Mode 0 selects
 * the goal; apply sends other modes to the distribution, while load acts only for mode 1. The
 * per-gram factors live in the companion and are shared by every instance. A norm is filled from
 * diary records, copied and compared field by field, and synced through
 * FirestoreSyncManager.Syncable.
 */
package app.model

import app.dao.PreferenceStore
import app.sync.FirestoreSyncManager
import java.math.BigDecimal
import java.math.RoundingMode

class NutritionNorm() : FirestoreSyncManager.Syncable() {

	/**
	 * Runs on every construction, so each new instance resets the shared factors to 4, 9 and 4.
	 */
	init {
		proteinFactor = 4.0
		fatFactor = 9.0
		carbFactor = 4.0
	}

	@JvmField var entryCount = 0
	@JvmField var calories = 0
	@JvmField var overrideCount = 0
	@JvmField var baseCount = 0
	@JvmField var mode = 0
	@JvmField var name = ""
	@JvmField var code = ""

	var goal: NutritionGoal = NutritionGoal()
		@JvmName("goalValue") get
		/**
		 * A goal without calories inherits this norm's positive calories before it is stored; the
		 * initial goal above is assigned directly and skips this.
		 */
		@JvmName("assignGoal") set(value) {
			if (calories > 0 && value.getCalories() == 0) {
				value.setCalories(calories)
			}
			field = value
		}

	var distribution : MacroDistribution = MacroDistribution()
		@JvmName("distributionValue") get
		@JvmName("assignDistribution") set

	fun getGoal(): NutritionGoal = goal
	fun setGoal(value: NutritionGoal) { goal = value }
	fun getDistribution(): MacroDistribution = distribution
	fun setDistribution(value: MacroDistribution) { distribution = value }

	/** The norm points at a stored row. */
	fun isSet(): Boolean = hasEntries()
	@JvmField var proteinPercent = 20F
	@JvmField var fatPercent = 30F
	@JvmField var carbPercent = 50F

	fun getEntryCount(): Int = entryCount
	fun setEntryCount(value: Int) { entryCount = value }
	fun getCalories(): Int = calories
	fun setCalories(value: Int) { calories = value }
	fun getOverrideCount(): Int = overrideCount
	fun setOverrideCount(value: Int) { overrideCount = value }
	fun getBaseCount(): Int = baseCount
	fun setBaseCount(value: Int) { baseCount = value }
	fun getMode(): Int = mode
	fun setMode(value: Int) { mode = value }
	fun getName(): String = name
	fun setName(value: String) { name = value }
	fun getCode(): String = code
	fun setCode(value: String) { code = value }
	fun getProteinPercent(): Float = proteinPercent
	fun setProteinPercent(value: Float) { proteinPercent = value }
	fun getFatPercent(): Float = fatPercent
	fun setFatPercent(value: Float) { fatPercent = value }
	fun getCarbPercent(): Float = carbPercent
	fun setCarbPercent(value: Float) { carbPercent = value }

	companion object {

		/**
		 * Shared by all instances; written only by the init block and the PreferenceStore
		 * constructor.
		 */
		var proteinFactor: Double = 0.0
			private set
		var fatFactor: Double = 0.0
			private set
		var carbFactor: Double = 0.0
			private set

		/** kcal per gram: dividing calories by these gives grams. */
		@JvmStatic fun proteinDivisor(): Double = proteinFactor
		@JvmStatic fun fatDivisor(): Double = fatFactor
		@JvmStatic fun carbDivisor(): Double = carbFactor
	}

	/**
	 * Runs after init, so stored non-zero energies replace the defaults; a zero keeps 4, 9 or 4.
	 */
	constructor(preferenceStore: PreferenceStore) : this() {
		val preferences = preferenceStore

		if (preferences.proteinEnergy != 0.0) {
			proteinFactor = preferences.proteinEnergy
		}
		if (preferences.fatEnergy != 0.0) {
			fatFactor = preferences.fatEnergy
		}
		if (preferences.carbEnergy != 0.0) {
			carbFactor = preferences.carbEnergy
		}
	}

	/**
	 * For example, 2000 calories at 25 percent gives 500.
	 */
	fun caloriesOfPercent(percent: Double): Double = calories * percent / 100
	fun caloriesOfPercent(percent: Float): Double = caloriesOfPercent(percent.toDouble())

	/**
	 * An override of 0 means none: base 3 with override 0 gives 3, and override 5 gives 5.
	 */
	fun getEffectiveCount(): Int {

		return if (overrideCount == 0) baseCount else overrideCount
	}

	fun percentOf(percent: Float, amount: Float) = percent * amount / 100

	/**
	 * Float division, so a zero total yields infinity or NaN rather than an exception.
	 */
	fun ratioOf(part: Float, total: Float): Double = (part / total).toDouble()


	/**
	 * Takes percent of the amount passed as divisor, then divides by the factor: 25, 2000 and 4
	 * give 500 / 4 = 125.
	 */
	fun gramsOf(percent: Float, divisor: Float, factor: Float): Float {

		val percentOfAmount = percentOf(percent, divisor)
		return percentOfAmount / factor
	}

	fun readProteinFactor(): Double = proteinFactor
	fun readCarbFactor(): Double = carbFactor
	fun readFatFactor(): Double = fatFactor

	fun isGoalMode(): Boolean = mode == 0

	fun hasSingleEntry(): Boolean = entryCount == 1

	fun isTypeTwo(): Boolean = getState() == 2

	fun hasNoCode(): Boolean = code.isEmpty()

	fun isNotTypeTwo(): Boolean = getState() != 2

	fun hasCode(): Boolean = code.isNotEmpty()

	fun hasEntries(): Boolean = entryCount > 0
	fun differsFrom(norm: NutritionNorm): Boolean = !matches(norm)

	/**
	 * Pushes the norm's values into the goal for mode 0, otherwise into the distribution.
	 */
	fun apply(user: StartDateTracker) {

		if (mode == 0) {
			saveToGoal()
		} else {
			saveToDistribution(user)
		}
	}

	fun saveToGoal() {

		goal.setProteinPercent(proteinPercent.toDouble())
		goal.setFatPercent(fatPercent.toDouble())
		goal.setCarbPercent(carbPercent.toDouble())
		goal.setCalories(calories)
	}

	fun saveToDistribution(user: StartDateTracker) {

		// Recomputes only when the calories differ from what the distribution currently yields for
		// this user.
		if (calories != distribution.calculateCalories(user)) {

			// Weight basis 0 uses the current weight, any other value the target weight.
			val weight = if (distribution.getWeightBasis() == 0) user.weight.toDouble() else user.targetWeight.toDouble()

			// Rounds each percentage to two decimals, half up, through its decimal form: 20.456
			// becomes 20.46.
			val protein = BigDecimal.valueOf(proteinPercent.toDouble()).setScale(2, RoundingMode.HALF_UP).toDouble()
			val fat     = BigDecimal.valueOf(fatPercent.toDouble()).setScale(2, RoundingMode.HALF_UP).toDouble()
			val carbs   = BigDecimal.valueOf(carbPercent.toDouble()).setScale(2, RoundingMode.HALF_UP).toDouble()

			val proteinCalories     = (protein * calories)
			// Gives grams per kilogram: 30 percent of 2000 calories over 80 kg at 9 gives 600 / 80
			// / 9, about 0.83.
			val fatCalories         = (fat     * calories / 100 /  weight / 9)
			val carbCalories        = (carbs   * calories / 100 /  weight / 4.0)
			distribution.setProteinPerKg(proteinCalories / 100 / weight / 4.0)
			distribution.setFatPerKg(fatCalories)
			distribution.setCarbPerKg(carbCalories)
		}
	}

	/**
	 * Fills the detail fields from a row; loadSummaryFromDiary fills the entry count, name and
	 * mode from the same kind of row.
	 */
	fun loadFromDiary(diary: DiaryRecord) {

		calories        = diary.sortOrder
		proteinPercent  = diary.energy.toFloat()
		fatPercent      = diary.protein.toFloat()
		carbPercent     = diary.fat.toFloat()
		overrideCount   = diary.basis
	}

	fun loadSummaryFromDiary(diary: DiaryRecord) {

		entryCount = diary.basis
		name = diary.subtitle
		mode = diary.carbs.toInt()
	}

	/**
	 * Copies every scalar except code; goal and distribution keep their own objects.
	 */
	fun copyFrom(source: NutritionNorm) {

		entryCount      = source.entryCount
		calories        = source.calories
		proteinPercent  = source.proteinPercent
		fatPercent      = source.fatPercent
		carbPercent     = source.carbPercent
		overrideCount   = source.overrideCount
		baseCount       = source.baseCount
		name            = source.name
		mode            = source.mode
	}

	/**
	 * Code, name, goal and distribution play no part; baseCount counts only through the effective
	 * count.
	 */
	fun matches(norm: NutritionNorm): Boolean {

		if (calories != norm.calories) return false
		if (proteinPercent  != norm.proteinPercent  ||
			fatPercent      != norm.fatPercent      ||
			carbPercent     != norm.carbPercent)        return false
		if (overrideCount   != norm.overrideCount)      return false
		if (getEffectiveCount() != norm.getEffectiveCount()) return false
		if (entryCount      != norm.entryCount)         return false
		if (mode            != norm.mode)               return false

		return true
	}

	fun loadFromGoal() {

		proteinPercent  = goal.getProteinPercent().toFloat()
		fatPercent      = goal.getFatPercent().toFloat()
		carbPercent     = goal.getCarbPercent().toFloat()
		calories        = goal.getCalories()
	}

	fun loadFromDistribution(user: StartDateTracker) {

		proteinPercent  = distribution.calculateProteinPercent(user).toFloat()
		fatPercent      = distribution.calculateFatPercent(user).toFloat()
		carbPercent     = distribution.calculateCarbPercent(user).toFloat()
		calories        = distribution.calculateCalories(user)
	}

	/**
	 * Mode 0 reads from the goal and mode 1 from the distribution; any other mode leaves the
	 * fields unchanged.
	 */
	fun load(user: StartDateTracker) {

		if (this.mode == 0) {
			loadFromGoal()
		} else if (mode == 1) {
			loadFromDistribution(user)
		}
	}
}
