/*
 * Builds the training section of a daily summary: draw() sets a header with the sport title and
 * total calories, then appends one inflated row per exercise, grouped as timed, power and step
 * exercises. Each row builder reads a Diary entry, formats calories with one decimal and a dot
 * separator, and picks a plural form of the unit word through selectWord. The caller must set word
 * and data (and palette if needed) before calling draw().
 */
package com.obvolix.caloriecount.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.databinding.HigherSportLineBinding
import com.obvolix.caloriecount.databinding.TrainingLayoutBinding
import com.obvolix.caloriecount.objects.ColorPalette
import com.obvolix.caloriecount.objects.Diary
import com.obvolix.caloriecount.objects.SportStopwatch
import com.obvolix.caloriecount.objects.TrainingData
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class TrainingLayout : LinearLayout {

    var palette = ColorPalette()
    /**
     * Reading this lateinit property before it is assigned throws
     * UninitializedPropertyAccessException, so draw() must come after the assignment.
     */
    lateinit var word: Word               // be initialised before drawing
    var data = TrainingData()             // be initialised before drawing

    var binding: TrainingLayoutBinding

    private val dec0: DecimalFormat
    private val dec1: DecimalFormat
    private val dec2: DecimalFormat

    constructor(context: Context?) : super(context) {
        binding = TrainingLayoutBinding.inflate(LayoutInflater.from(getContext()), this, true)
        // установим формат отображения
        val decS = DecimalFormatSymbols()
        // The dot is forced regardless of locale, so 12.5 shows as "12.5", never "12,5"; all three
        // constructors repeat this setup.
        decS.decimalSeparator = '.' // десятичный разделитель — точка
        dec0 = DecimalFormat("0", decS)
        dec1 = DecimalFormat("0.0", decS)
        dec2 = DecimalFormat("0.00", decS)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        binding = TrainingLayoutBinding.inflate(LayoutInflater.from(getContext()), this, true)
        val decS = DecimalFormatSymbols()
        decS.decimalSeparator = '.'
        dec0 = DecimalFormat("0", decS)
        dec1 = DecimalFormat("0.0", decS)
        dec2 = DecimalFormat("0.00", decS)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding = TrainingLayoutBinding.inflate(LayoutInflater.from(getContext()), this, true)
        val decS = DecimalFormatSymbols()
        decS.decimalSeparator = '.'
        dec0 = DecimalFormat("0", decS)
        dec1 = DecimalFormat("0.0", decS)
        dec2 = DecimalFormat("0.00", decS)
    }

    fun draw() {
        if (data.isHaveExercises()) {
            val color = palette.getColor("calorie")
            binding.name.apply {
                text = word.sport
                setTextColor(color)
            }
            binding.calorie.apply {
                text = dec1.format(data.calorie)
                setTextColor(color)
            }
            // Rows are appended to binding.exercises without clearing it, and ordered by kind
            // rather than diary order: first all timed, then power, then step exercises; an
            // exercise matching none of the three checks gets no row.
            data.exercises.filter { it.isTimedSport() }.forEach { exercise ->
                binding.exercises.addView(drawTimerSport(exercise))
            }
            data.exercises.filter { it.isPowerSport() }.forEach { exercise ->
                binding.exercises.addView(drawPowerSport(exercise))
            }
            data.exercises.filter { it.isStepSport() }.forEach { exercise ->
                binding.exercises.addView(drawStepSport(exercise))
            }
        } else {
            binding.root.visibility = View.GONE
        }
    }

    private fun drawTimerSport(exercise: Diary): View {
        val line = HigherSportLineBinding.inflate(LayoutInflater.from(context))

        val sportStopwatch = SportStopwatch()
        sportStopwatch.extract(exercise)

        line.SportName.text = sportStopwatch.name
        line.SportCalorie.text = dec1.format(sportStopwatch.getExpense())

        var info = word.time + " " + sportStopwatch.time + " " + selectWord(sportStopwatch.time, word.minutes)
        // Load is appended only when positive, so 30 minutes with 12.5 kg gives the time text
        // followed by "; <load>: 12.5 <kg>".
        if (sportStopwatch.loadWeight > 0f) {
            val weight = dec1.format(sportStopwatch.loadWeight)
            info += "; " + word.load + ": " + weight + " " + word.kg
        }
        line.SportTime.text = info
        return line.root
    }

    private fun drawPowerSport(exercise: Diary): View {
        val line = HigherSportLineBinding.inflate(LayoutInflater.from(context))

        line.SportName.text = exercise.name
        line.SportCalorie.text = dec1.format(exercise.calorie)

        // The weight field packs sets and repeats as sets*10000+repeats: 30012 gives 3 sets and 12
        // repeats.
        val sets = exercise.weight / 10000
        val repeats = exercise.weight - sets * 10000
        // For power exercises uglevod carries the load; it is printed with toString, not the
        // one-decimal format.
        val load = exercise.uglevod

        val setsWord = selectWord(sets, word.sets)
        val repeatsWord = selectWord(repeats, word.repeats)

        // Zero parts are left out, so an entry with no sets, repeats or load shows an empty line.
        var info = if (sets > 0) {
            sets.toString() + " " + setsWord + "; "
        } else ""
        if (repeats > 0) {
            info += repeats.toString() + " " + repeatsWord + "; "
        }
        if (load > 0f) {
            info += load.toString() + " " + word.kg
        }
        line.SportTime.text = info
        return line.root
    }

    private fun drawStepSport(exercise: Diary): View {
        val line = HigherSportLineBinding.inflate(LayoutInflater.from(context))

        line.SportName.text = exercise.name
        line.SportCalorie.text = dec1.format(exercise.calorie)

        // For step exercises the weight field carries the step count.
        val steps = exercise.weight
        val stepsWord = selectWord(steps, word.steps)

        line.SportTime.text = "$steps $stepsWord"
        return line.root
    }

    /**
     * Localized words are read once from resources; selectWord indexes each array as [form for 1,
     * form for 2–4, form for 0 and 5–20], so each array needs at least three entries.
     */
    class Word(localized: Resources) {
        var sport     = localized.getString(R.string.SportName)
        var minutes   = localized.getStringArray(R.array.Minutes)
        var time      = localized.getString(R.string.T_)
        var load      = localized.getString(R.string.loadAppend)
        var kg        = localized.getString(R.string.kg)
        var sets      = localized.getStringArray(R.array.Sets)
        var repeats   = localized.getStringArray(R.array.Repeats)
        var steps     = localized.getStringArray(R.array.Steps)
    }

    companion object {
        fun selectWord(value: Int, words: Array<String>): String {
            // Only the last two digits matter: 112 becomes 12 and falls in 5..20, giving words[2];
            // 21 ends in 1, giving words[0]; 103 becomes 3, giving words[1]. Negative values with
            // a non-zero last digit reach the else branch and yield an empty string.
            return when (val number = if (value < 100) value else value % 100) {
                in 5..20 -> words[2]
                else ->
                    when (number % 10) {
                        0    -> words[2]
                        1    -> words[0]
                        in 2..4 -> words[1]
                        in 5..9 -> words[2]
                        else -> ""
                    }
            }
        }
    }
}
