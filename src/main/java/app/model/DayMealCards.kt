/*
 * Keeps one day's meal cards, its snack and extra views and its water records, totals their
 * calories and nutrients, and writes those numbers into calorie-line, label and water views.
 * setMeals builds the meal cards, ensureSnack and ensureExtra create the two single views once,
 * and setExtras supplies the records that waterCount sums. recalculate fills calories and
 * otherCalories from the cards and views, and remaining combines them with the budget and the
 * bonus fields. bindCalorieLine reads these fields as they stand, so it shows current numbers only
 * after recalculate has run since the last change.
 */
package app.model

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.db.SingletonUserDatabase
import com.obvolix.caloriecount.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import kotlin.math.abs

/**
 * The context supplies the resources for strings and the four colours resolved once in init.
 */
class DayMealCards(val context: Context, userDb: SingletonUserDatabase) {
    var resources: Resources = context.resources
    var timestamp: Long = 0
    private val wholeFormat: DecimalFormat
    private val oneDecimalFormat: DecimalFormat
    private val twoDecimalFormat: DecimalFormat
    private val gainColor: Int
    private val lossColor: Int
    private val underColor: Int
    private val overColor: Int

    var calories = 0.0
    var exerciseCalories : Double = 0.0
    var otherCalories : Double = 0.0
    /**
     * The bonus fields are added to the calorie sums in totalCalories and totalOther, and a
     * positive bonus switches the matching text to gainColor.
     */
    var bonusCalories = 0f
    var otherBonus = 0f
    var fiber : Double = 0.0


    var drinks : Double = 0.0

    // The remaining grams of the day, set by the day page after each load.
    var proteinBalance = 0.0
    var fatBalance = 0.0
    var carbBalance = 0.0

    // Set when the day's data changed and the page has to load it again.
    var dayChanged = false

    // Eaten grams of the day, summed over the meal cards.
    val proteinEaten: Double get() = items.sumOf { it.protein }
    val fatEaten: Double get() = items.sumOf { it.carbs }
    val carbsEaten: Double get() = items.sumOf { it.fat }

    /**
     * Cards keep the order of the meals list given to setMeals. Lookups by name take the first
     * match in findMeal but every match in setMealChecked.
     */
    val items = ArrayList<MealCard>()
    private val extras = ArrayList<DiaryRecord>()

    /**
     * The budget is built once from the settings store, when this object is constructed.
     */
    val budget = NutritionNorm(userDb.settingsStore)
    /**
     * This stays null until ensureSnack runs, and only this class can assign it.
     */
    var snack: WorkoutGroupView? = null
        private set
    var extra : ActivityHeaderView? = null
        private set

    init {
        // All three formats share these symbols, so they always print a dot. wholeFormat rounds
        // with DecimalFormat's default HALF_EVEN mode, so 2.5 prints "2".
        val symbols = DecimalFormatSymbols().apply { this.decimalSeparator = '.' }
        this.wholeFormat = DecimalFormat("0", symbols)
        this.oneDecimalFormat = DecimalFormat("0.0", symbols)
        this.twoDecimalFormat = DecimalFormat("0.00", symbols)
        this.gainColor = ContextCompat.getColor(context, R.color.R)
        this.lossColor = ContextCompat.getColor(context, R.color.S)
        this.underColor = ContextCompat.getColor(context, R.color.T)
        this.overColor = ContextCompat.getColor(context, R.color.V)

    }

    /**
     * Every id lookup is forced with !!, so the passed view must contain all four text views or a
     * NullPointerException is thrown.
     */
    fun bindCalorieLine(calorieLineView: View, visible: Boolean) {
        calorieLineView.findViewById<TextView>(R.id.F)!!.text = wholeFormat.format(budget.calories)
        val usedCaloriesText: TextView = calorieLineView.findViewById<TextView>(R.id.L)!!
        usedCaloriesText.text = wholeFormat.format(calories + bonusCalories)
        if (bonusCalories > 0f) {
            usedCaloriesText.setTextColor(gainColor)
        } else {
            usedCaloriesText.setTextColor(lossColor)
        }

        val consumedCaloriesText: TextView = calorieLineView.findViewById<TextView>(R.id.O)!!
        consumedCaloriesText.text = wholeFormat.format(otherCalories + otherBonus)
        if (otherBonus > 0f) {
            consumedCaloriesText.setTextColor(gainColor)
        } else {
            consumedCaloriesText.setTextColor(lossColor)
        }

        val remainingCaloriesText: TextView = calorieLineView.findViewById<TextView>(R.id.I)!!
        // The absolute value is shown, and the sign is expressed only through the colour and the
        // label. For example, a budget of 2000, calories of 1500 and otherCalories of 300 give
        // remaining 800, shown in underColor; with calories of 2500, remaining is -200 and shows
        // as "200" in overColor.
        remainingCaloriesText.text = this.wholeFormat.format(abs(remaining))
        val remainingCaloriesLabel: TextView = calorieLineView.findViewById<TextView>(R.id.J)!!
        if (remaining >= 0.0) {
            remainingCaloriesText.setTextColor(this.underColor)
            val text = resources.getString(R.string.x)
            remainingCaloriesLabel.text = text
        } else {
            remainingCaloriesText.setTextColor(this.overColor)
            remainingCaloriesLabel.setText(R.string.M)
        }

    }

    fun setMealChecked(eatingName: String, checked: Boolean) {
        val size = items.size
        for (i in 0 until size) {
            val holder = this.items[i]
            if (holder.name == eatingName) {
                holder.setActive(checked)
            }
        }
    }

    /**
     * Each meal gets a fresh card at startingPos plus its type, and the card is then swapped for
     * an existing card with the same name so that the earlier instance and its state survive.
     * inflater is forced with !!, so it must be non-null whenever meals is not empty.
     */
    fun setMeals(meals: ArrayList<Meal>, inflater: LayoutInflater?, startingPos: Int) {
        val old = ArrayList(items)
        items.clear()
        for (meal in meals) {
            items.add(MealCard(inflater!!,startingPos + meal.type , meal.toDiaryName(), resources).apply{label = meal.getDisplayName()})
        }
        val size = this.items.size
        for (i in 0 until size) {
            val holder = this.items[i]
            val sizev = old.size
            for (j in 0 until sizev) {
                val oldHolder = old[j]
                if (holder.name == oldHolder.name) {
                    // Each new card is replaced at the same index, so the new order is kept.
                    // Removing the matched old card means each old card is reused at most once.
                    // For example, old cards [A, B] and meals [B, C] give [old B, new C], and old
                    // A is dropped.
                    this.items.removeAt(i)
                    this.items.add(i, oldHolder)
                    old.removeAt(j)
                    break
                }
            }
        }
    }

    /**
     * Only the first call creates the view; later calls with another name or position are ignored.
     */
    fun ensureExtra(name: String, position: Int, inflater: LayoutInflater) {
        if (extra == null) {
            extra = ActivityHeaderView(inflater, position, name, resources)
        }
    }

    fun bindLabels(view: View) {
        view.findViewById<TextView>(R.id.H)!!.text = resources.getString(R.string.T)
        view.findViewById<TextView>(R.id.N)!!.text = resources.getString(R.string.Y)
        view.findViewById<TextView>(R.id.Q)!!.text = resources.getString(R.string.Z)
        view.findViewById<TextView>(R.id.A0)!!.text = resources.getString(R.string.O0)
    }

    fun ensureSnack(name: String?, position: Int, inflater: LayoutInflater) {
        if (snack == null) {
            snack = WorkoutGroupView(inflater, position, name, resources)
        }
    }


    /**
     * waterCount is shown divided by 1000: 1250 gives "1.25" through the two-decimal format, 1500
     * gives "1.5" because it is a whole hundred, and 0 is written directly as "0".
     */
    fun bindWater(view: View) {
        val waterText: TextView = view.findViewById<TextView>(R.id.y0)!!
        if (waterCount == 0) {
            waterText.text = "0 " + resources.getString(R.string.P0)
        } else {
            if (waterCount % 100 > 0) {
                waterText.text = twoDecimalFormat.format(waterCount.toFloat() / 1000) + " " + resources.getString(R.string.P0)
            } else {
                waterText.text = oneDecimalFormat.format(waterCount.toFloat() / 1000) + " " + resources.getString(R.string.P0)
            }
        }
    }

    /**
     * A null argument throws. The records are copied into this object's own list, so adding to or
     * removing from the caller's list later does not change waterCount.
     */
    fun setExtras(extras: ArrayList<DiaryRecord>?) {
        this.extras.clear()
        this.extras.addAll(extras!!)
    }

    /**
     * Both sums are reset first, so repeated calls do not pile up. snack and extra are forced with
     * !!, so ensureSnack and ensureExtra must have run before this, or a NullPointerException is
     * thrown. The bonus fields are not touched here.
     */
    fun recalculate() {
        calories = 0.0
        otherCalories = 0.0
        for (meal in items) {
            // Each card total is narrowed to Float before it is added, so the sum carries Float
            // precision.
            calories += meal.total.toFloat()
        }
        otherCalories += snack!!.total.toFloat()
        otherCalories += extra!!.getTotalDistance()
    }
    val remaining: Double
        get() = (budget.calories - totalCalories) + totalOther

    /**
     * Returns the first card with this name, or null when no card matches.
     */
    fun findMeal(eatingName: String): MealCard? {
        for (meal in items) {
            if (meal.name == eatingName) {
                return meal
            }
        }
        return null
    }
    val totalProtein: Double
        get() {
            var total = 0.0
            val size = items.size
            for (i in 0 until size) {
                total += items[i].carbs
            }
            return total
        }
    val totalFat: Double
        get() {
            var total = 0.0
            val size = items.size
            for (i in 0 until size) {
                total += items[i].fiber
            }
            return total
        }
    val totalOther: Double get() = otherCalories + otherBonus
    val totalCalories: Double get() = calories + bonusCalories
    val totalSugar: Double
        get() {
            var total = 0.0
            val size = items.size
            for (i in 0 until size) {
                total += items[i].protein
            }
            return total
        }

    val totalCholesterol: Double
        get() {
            var total = 0.0
            val size = items.size
            for (i in 0 until size) {
                total += items[i].sugar
            }
            return total
        }

    /**
     * Sums basis over the records from setExtras; the sum is 0 when there are none.
     */
    val waterCount :Int
        get() {
            var cups = 0
            for (extra in extras) {
                cups += extra.basis
            }
            return cups
        }

    val totalSalt: Double
        get() {
            var total = 0.0
            val size = items.size
            for (i in 0 until size) {
                total += items[i].fat
            }
            return total
        }

    /**
     * The snack view is updated only if it exists. extra is not touched.
     */
    fun markAllChecked(checked: Boolean) {
        val size = items.size
        for (i in 0 until size) {
            items[i].setActive(checked)
        }
        snack?.enabled = checked

    }
}
