/*
 * Renders one meal from a DaySummary: a header with the meal name and an optional time, five total
 * figures each colored from palette, and one nutrition row per entry added to binding.row. render
 * needs word assigned whenever data has entries. All numbers use a fixed '.' separator, and rows
 * are appended on each render call.
 */
package app.view

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.databinding.NutritionBinding
import app.databinding.SummaryBinding
import app.model.DaySummary
import app.model.KeyIndex
import com.obvolix.caloriecount.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class MealSummaryView(context: Context) : LinearLayout(context) {
    var binding: SummaryBinding = SummaryBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Read throughout render, so it must be assigned before render runs on a summary with entries.
     */
    lateinit var word: MealWords
    var data: DaySummary = DaySummary()
    var palette: KeyIndex = KeyIndex()

    private val integerFormat: DecimalFormat
    private val oneDecimalFormat: DecimalFormat
    private val twoDecimalFormat: DecimalFormat

    /**
     * Loads the eight label strings from resources once, so render does no resource lookups.
     */
    class MealWords(localized: Resources) {
        val nameLabel: String = localized.getString(R.string.N0)
        val proteinLabel: String = localized.getString(R.string.r)
        val fatLabel: String = localized.getString(R.string.E)
        val carbLabel: String = localized.getString(R.string.M0)
        val calorieLabel: String = localized.getString(R.string.K1)
        val titleLabel: String = localized.getString(R.string.g4)
        val sugarLabel: String = localized.getString(R.string.D)
        val fiberLabel: String = localized.getString(R.string.e0)
    }

    init {
        val decimalFormatSymbols = DecimalFormatSymbols().apply {
            decimalSeparator = '.'
        }
        integerFormat = DecimalFormat("0", decimalFormatSymbols)
        oneDecimalFormat = DecimalFormat("0.0", decimalFormatSymbols)
        twoDecimalFormat = DecimalFormat("0.00", decimalFormatSymbols)
    }

    fun render() {
        // A summary with no entries hides the whole view and skips all label and color lookups.
        if (!data.hasEntries()) {
            binding.root.visibility = GONE
            return
        }
        // With time text, the header becomes the meal name, titleLabel and the time, separated by
        // spaces. Without it, the header is just the meal's displayName.
        val displayTime = if (data.hasTimeText()) {
            "${data.meal.displayName} ${word.titleLabel} ${data.getTimeText()}"
        } else {
            data.meal.displayName
        }
        binding.labelText.text = displayTime
        // Colors are looked up by key in palette. The "calorie" value is used for the header and
        // the first total, and every entry row uses the "name" value.
        val nameColor = palette.indexOf("name")
        val proteinColor = palette.indexOf("protein")
        val fatColor = palette.indexOf("fat")
        val carbColor = palette.indexOf("uglevod")
        val calorieColor = palette.indexOf("calorie")
        binding.labelText.setTextColor(calorieColor)
        binding.titleText.apply {
            text = oneDecimalFormat.format(data.getTotalCarbs())
            setTextColor(calorieColor)
        }
        binding.unitText.apply {
            text = "${word.proteinLabel} ${oneDecimalFormat.format(data.getTotalEnergy())}"
            setTextColor(proteinColor)
        }
        binding.subtitleText.apply {
            text = "${word.fatLabel} ${oneDecimalFormat.format(data.getTotalProtein())}"
            setTextColor(fatColor)
        }
        binding.noteText.apply {
            text = "${word.carbLabel} ${oneDecimalFormat.format(data.getTotalFat())}"
            setTextColor(carbColor)
        }
        binding.hintText.apply {
            // integerFormat prints the basis total with no decimals, rounding any fraction.
            text = "${word.nameLabel} ${integerFormat.format(data.getTotalBasis())}"
            setTextColor(nameColor)
        }
        for (record in data.entries) {
            val nutritionBinding = NutritionBinding.inflate(LayoutInflater.from(context))
            // INVISIBLE, unlike GONE, keeps these two views' space, so the other texts in each row
            // stay in the same positions.
            nutritionBinding.sugarText.visibility = INVISIBLE
            nutritionBinding.cholesterolText.visibility = INVISIBLE
            nutritionBinding.remainingText.apply {
                text = record.subtitle
                setTextColor(nameColor)
            }
            nutritionBinding.caloriesText.apply {
                text = oneDecimalFormat.format(record.carbs)
                setTextColor(nameColor)
            }
            nutritionBinding.carbsText.apply {
                text = "${word.proteinLabel} ${oneDecimalFormat.format(record.energy)}"
                setTextColor(nameColor)
            }
            nutritionBinding.proteinText.apply {
                text = "${word.fatLabel} ${oneDecimalFormat.format(record.protein)}"
                setTextColor(nameColor)
            }
            nutritionBinding.fatText.apply {
                text = "${word.carbLabel} ${oneDecimalFormat.format(record.fat)}"
                setTextColor(nameColor)
            }
            nutritionBinding.sodiumText.apply {
                text = "${word.nameLabel} ${integerFormat.format(record.basis)}"
                setTextColor(nameColor)
            }
            // The chart block shows only when fiber or sugar is positive. The same test guards
            // filling its texts, so hidden blocks are not populated.
            nutritionBinding.chartLayout.visibility =
                if (record.fiber > 0.0 || record.sugar > 0.0) VISIBLE else GONE
            if (record.fiber > 0.0 || record.sugar > 0.0) {
                nutritionBinding.vitaminText.apply {
                    // Two decimals here, for example 0.456 prints as "0.46", while the other row
                    // figures use one decimal.
                    text = "${word.sugarLabel} ${twoDecimalFormat.format(record.fiber)}"
                    setTextColor(nameColor)
                }
                nutritionBinding.percentText.apply {
                    text = "${word.fiberLabel} ${twoDecimalFormat.format(record.sugar)}"
                    setTextColor(nameColor)
                }
            }
            // Rows are display-only, so clicks are not consumed by them.
            nutritionBinding.root.isClickable = false
            binding.row.addView(nutritionBinding.root)
        }
    }

    companion object {
    }
}
