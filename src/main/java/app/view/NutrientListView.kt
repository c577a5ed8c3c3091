/*
 * Renders a DiaryCollection: a header with a title and the collection total, then rows added to
 * layoutC in three fixed groups. Physical-load records come first, then strength-exercise records,
 * then pedometer records, and each group has its own row builder. A record that passes more than
 * one of these checks gets a row in each matching group, and a record passing none gets no row.
 * The companion pluralize picks one of three word forms for a count and is also used by
 * FitListView. word must be set before render is called on a non-empty collection.
 */
package app.view

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.databinding.ItemRowBinding
import app.databinding.MealHeaderBinding
import app.model.DiaryCollection
import app.model.DiaryRecord
import app.model.KeyIndex
import app.model.SportRecord
import com.obvolix.caloriecount.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class NutrientListView(context: Context) : LinearLayout(context) {
    var binding: MealHeaderBinding = MealHeaderBinding.inflate(LayoutInflater.from(context), this, true)
    lateinit var word: NutrientWords
    var palette: KeyIndex = KeyIndex()
    var data: DiaryCollection = DiaryCollection()

    private val integerFormat: DecimalFormat
    private val oneDecimalFormat: DecimalFormat
    private val twoDecimalFormat: DecimalFormat

    class NutrientWords(localized: Resources) {
        val title: String = localized.getString(R.string.i0)
        val unitNames: Array<String> = localized.getStringArray(R.array.h)
        val proteinLabel: String = localized.getString(R.string.l0)
        val fatLabel: String = localized.getString(R.string.e2)
        val calorieLabel: String = localized.getString(R.string.c2)
        val calorieUnitNames: Array<String> = localized.getStringArray(R.array.j)
        val gramUnitNames: Array<String> = localized.getStringArray(R.array.i)
        val pluralUnitNames: Array<String> = localized.getStringArray(R.array.k)
    }

    init {
        val decimalFormatSymbols = DecimalFormatSymbols().apply {
            decimalSeparator = '.'
        }
        integerFormat = DecimalFormat("0", decimalFormatSymbols)
        oneDecimalFormat = DecimalFormat("0.0", decimalFormatSymbols)
        twoDecimalFormat = DecimalFormat("0.00", decimalFormatSymbols)
    }

    /**
     * Splits basis into basis / 10000 and basis % 10000. For example, 23045 gives 2 and 3045,
     * producing "2 <form>; 3045 <form>; ", with the fat value appended if it is positive. Zero or
     * negative parts are left out.
     */
    private fun createMealItemView(record: DiaryRecord): View {
        val binding = ItemRowBinding.inflate(LayoutInflater.from(context))
        binding.valueText.text = record.subtitle
        binding.titleText.text = oneDecimalFormat.format(record.carbs)
        val hundreds = record.basis / 10000
        val remainder = record.basis % 10000
        val fraction = record.fat
        val calorieText = pluralize(hundreds, word.calorieUnitNames)
        val gramText = pluralize(remainder, word.gramUnitNames)
        var subtitle = buildString {
            if (hundreds > 0) append("$hundreds $calorieText; ")
            if (remainder > 0) append("$remainder $gramText; ")
            // The fat value is appended with its default string conversion, not a DecimalFormat,
            // so 2.0 prints as "2.0".
            if (fraction > 0.0) append("$fraction ${word.calorieLabel}")
        }
        binding.unitText.text = subtitle
        return binding.root
    }

    /**
     * Shows the basis count followed by its word form from pluralUnitNames. For example, 7 takes
     * index 2 and 1 takes index 0.
     */
    private fun createVitaminView(record: DiaryRecord): View {
        val binding = ItemRowBinding.inflate(LayoutInflater.from(context))
        binding.valueText.text = record.subtitle
        binding.titleText.text = oneDecimalFormat.format(record.carbs)
        val basis = record.basis
        binding.unitText.text = "$basis ${pluralize(basis, word.pluralUnitNames)}"
        return binding.root
    }

    /**
     * Copies the diary record into a new SportRecord, then reads the label, calories, minutes and
     * FloatA from that copy instead of the raw record.
     */
    private fun createIngredientView(record: DiaryRecord): View {
        val binding = ItemRowBinding.inflate(LayoutInflater.from(context))
        val sportRecord = SportRecord()
        sportRecord.updateFrom(record)
        binding.valueText.text = sportRecord.label
        binding.titleText.text = oneDecimalFormat.format(sportRecord.getCalories())
        val gramText = pluralize(sportRecord.getMinutes(), word.unitNames)
        var subtitle = "${word.proteinLabel} ${sportRecord.getMinutes()} $gramText"
        // The second part is added only when FloatA is positive, printed with one decimal.
        if (sportRecord.getFloatA() > 0.0f) {
            val energyText = oneDecimalFormat.format(sportRecord.getFloatA())
            subtitle += "; ${word.fatLabel}: $energyText ${word.calorieLabel}"
        }
        binding.unitText.text = subtitle
        return binding.root
    }

    fun render() {
        // Empty collections hide the view before word is read.
        if (!data.hasItems()) {
            binding.root.visibility = GONE
            return
        }
        val color = palette.indexOf("calorie")
        binding.textB.apply {
            text = word.title
            setTextColor(color)
        }
        binding.textD.apply {
            text = oneDecimalFormat.format(data.total)
            setTextColor(color)
        }
        // Each group makes its own pass over data.items, which fixes the display order regardless
        // of the order of the items.
        val ingredientRecords = ArrayList<DiaryRecord>()
        for (record in data.items) {
            if (record.isPhysicalLoad()) {
                ingredientRecords.add(record)
            }
        }
        for (record in ingredientRecords) {
            val ingredientView = createIngredientView(record)
            binding.layoutC.addView(ingredientView)
        }
        val mealRecords = ArrayList<DiaryRecord>()
        for (record in data.items) {
            if (record.isStrengthExercise()) {
                mealRecords.add(record)
            }
        }
        for (record in mealRecords) {
            val mealView = createMealItemView(record)
            binding.layoutC.addView(mealView)
        }
        val vitaminRecords = ArrayList<DiaryRecord>()
        for (record in data.items) {
            if (record.isPedometer()) {
                vitaminRecords.add(record)
            }
        }
        for (record in vitaminRecords) {
            val vitaminView = createVitaminView(record)
            binding.layoutC.addView(vitaminView)
        }
    }

    companion object {
        /**
         * Counts of 100 or more are reduced to their last two digits. Then 5 through 20 take
         * words[2], and otherwise the last digit decides: 1 takes words[0], 2 to 4 take words[1],
         * and 0 or 5 to 9 take words[2]. Examples: 21 gives words[0], 104 gives words[1], 112
         * gives words[2], 0 gives words[2]. A negative count falls through to an empty string.
         * words needs at least three entries.
         */
        fun pluralize(count: Int, words: Array<String>): String {
            val value =
                if (count >= 100) {
                    count % 100
                } else {
                    count
                }

            if (value in 5..20) {
                return words[2]
            }

            val last = value % 10

            return when {
                last == 0 -> words[2]
                last == 1 -> words[0]
                last in 2..4 -> words[1]
                last in 5..9 -> words[2]
                else -> ""
            }
        }
    }
}
