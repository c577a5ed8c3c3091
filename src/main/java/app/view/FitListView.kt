/*
 * Shows a summary of fitness sessions: a header with a title and the total distance, then one row
 * per session in data.items. The header layout is inflated into this view at construction. render
 * reads data, palette and word, so word must be assigned before render is called on non-empty
 * data. For each session, render first copies a source from the matching FitWords activity and
 * then builds its row with createFitView. Rows are appended to rowLayout on every call.
 */
package app.view

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.databinding.ItemRowBinding
import app.databinding.SummaryRowBinding
import app.model.FitnessSession as FitSession
import app.model.GoogleFitStore
import app.model.KeyIndex
import com.obvolix.caloriecount.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class FitListView(context: Context) : LinearLayout(context) {
    var binding: SummaryRowBinding = SummaryRowBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * render and createFitView read this without a null check, so it must be set before rendering
     * non-empty data.
     */
    lateinit var word: FitWords
    var data: GoogleFitStore = GoogleFitStore()
    var palette: KeyIndex = KeyIndex()

    private val integerFormat: DecimalFormat
    private val oneDecimalFormat: DecimalFormat
    private val twoDecimalFormat: DecimalFormat

    /**
     * Reads the localized labels and word-form arrays once, and keeps the activity list that
     * assignActivity matches sessions against by activityName.
     */
    class FitWords(localized: Resources, private val activities: List<FitSession>) {
        val title: String = localized.getString(R.string.S)
        val units: Array<String> = localized.getStringArray(R.array.h)
        val unitLabel: String = localized.getString(R.string.l0)
        val caloriesLabel: String = localized.getString(R.string.e2)
        val proteinLabel: String = localized.getString(R.string.c2)
        val unitNames: Array<String> = localized.getStringArray(R.array.j)
        val pluralNames: Array<String> = localized.getStringArray(R.array.i)
        val extraNames: Array<String> = localized.getStringArray(R.array.k)

        /**
         * Changes the passed session in place. The first activity with an equal activityName
         * supplies the source, and if none matches, fit.source is left unchanged.
         */
        fun assignActivity(fit: FitSession) {
            for (activity in activities) {
                if (fit.activityName == activity.activityName) {
                    fit.source = activity.source
                    break
                }
            }
        }
    }

    init {
        // Forcing '.' as the separator keeps numbers like "2.5" the same in every locale, instead
        // of "2,5" where a comma is the default.
        val decimalFormatSymbols = DecimalFormatSymbols().apply {
            decimalSeparator = '.'
        }
        integerFormat = DecimalFormat("0", decimalFormatSymbols)
        oneDecimalFormat = DecimalFormat("0.0", decimalFormatSymbols)
        twoDecimalFormat = DecimalFormat("0.00", decimalFormatSymbols)
    }

    private fun createFitView(fit: FitSession): View {
        val binding = ItemRowBinding.inflate(LayoutInflater.from(context))
        binding.titleText.text = oneDecimalFormat.format(fit.distance)
        binding.valueText.text = fit.source
        // toInt truncates while integerFormat rounds, so a duration of 4.6 picks the word form for
        // 4 but prints "5".
        val unitText = NutrientListView.pluralize(fit.durationMinutes.toInt(), word.units)
        var subtitle = word.unitLabel + " " + integerFormat.format(fit.durationMinutes) + " " + unitText
        // The steps part appears only for a positive count. For example, 1250 steps adds "; 1250 "
        // followed by extraNames[2], because pluralize reduces 1250 to 50, whose last digit is 0.
        if (fit.steps > 0) {
            val stepsText = NutrientListView.pluralize(fit.steps, word.extraNames)
            subtitle += "; ${fit.steps} $stepsText"
        }
        binding.unitText.text = subtitle
        return binding.root
    }

    fun render() {
        // Empty data hides the summary and returns before word is read, so word may stay unset in
        // that case.
        if (!data.hasItems()) {
            binding.root.visibility = GONE
            return
        }
        // The single "calorie" palette value colors both the title and the total distance.
        val primaryColor = palette.indexOf("calorie")
        binding.valueText.apply {
            text = word.title
            setTextColor(primaryColor)
        }
        binding.labelText.apply {
            text = oneDecimalFormat.format(data.getTotalDistance())
            setTextColor(primaryColor)
        }
        for (fit in data.items) {
            word.assignActivity(fit)
            val fitView = createFitView(fit)
            binding.rowLayout.addView(fitView)
        }
    }
}
