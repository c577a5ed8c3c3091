/*
 * Shows a block of Google Fit activities. Its own layout is inflated into this view at
 * construction; a caller then sets data, word and optionally palette, and calls draw. Draw writes
 * the heading and total calories in the palette's calorie color, then appends one inflated line
 * per activity, named from Word's localized list. With no fits, the whole block is hidden. Because
 * word is lateinit, draw needs it assigned before running whenever data has fits.
 */
package com.obvolix.caloriecount.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.databinding.GoogleFitLayoutBinding
import com.obvolix.caloriecount.databinding.HigherSportLineBinding
import com.obvolix.caloriecount.objects.ColorPalette
import com.obvolix.caloriecount.objects.GoogleFitActivity
import com.obvolix.caloriecount.objects.GoogleFitData
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class GoogleFitLayout : LinearLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * attachToParent is true, so the inflated views become children of this LinearLayout as soon
     * as this initializer runs.
     */
    var binding = GoogleFitLayoutBinding.inflate(LayoutInflater.from(getContext()), this, true)

    var data = GoogleFitData()
    lateinit var word : Word
    var palette = ColorPalette()

    /**
     * Loads localized labels once from resources; minutes and steps are word-form arrays that
     * TrainingLayout.selectWord picks from by count.
     */
    class Word (localized: Resources, activities : List<GoogleFitActivity>) {
        var fit: String = localized.getString(R.string.MenuGoogleFit)
        var minutes: Array<String> = localized.getStringArray(R.array.Minutes)
        var time: String = localized.getString(R.string.T_)
        var load: String = localized.getString(R.string.loadAppend)
        var kg: String = localized.getString(R.string.kg)
        var sets: Array<String> = localized.getStringArray(R.array.Sets)
        var repeats: Array<String> = localized.getStringArray(R.array.Repeats)
        var steps: Array<String> = localized.getStringArray(R.array.Steps)

        var activities = activities

        // Linear scan that copies the name of the first activity with an equal constant onto fit,
        // changing it in place. If none matches, fit keeps its current name.
        fun completeName(fit: GoogleFitActivity) {
            for (activity in activities) {
                if (fit.constant == activity.constant) {
                    fit.name = activity.name
                    break
                }
            }
        }
    }

    private val dec0: DecimalFormat
    private val dec1: DecimalFormat
    private val dec2: DecimalFormat

    init {
        val symbols = DecimalFormatSymbols()
        // A fixed '.' separator makes 12.5 print as "12.5" even in locales whose default separator
        // is a comma.
        symbols.decimalSeparator = '.'
        dec0 = DecimalFormat("0", symbols)
        dec1 = DecimalFormat("0.0", symbols)
        dec2 = DecimalFormat("0.00", symbols)
    }

    fun draw () {

        if (data.isHaveFits) {

            val color = palette.getColor("calorie")
            binding.name.text = word.fit
            binding.name.setTextColor(color)
            binding.calorie.text = dec1.format(data.getCalorie())
            binding.calorie.setTextColor(color)

            for (fit in data.fits) {

                word.completeName(fit)
                val view = drawFitLine(fit)
                // Lines are only added and never removed, so each further call of draw appends
                // another full set.
                binding.fits.addView(view)
            }

        } else binding.root.visibility = View.GONE
    }
    private fun drawFitLine(fit: GoogleFitActivity): View {
        // Inflated with no parent; draw attaches the returned root to fits.
        val binding = HigherSportLineBinding.inflate(LayoutInflater.from(context))

        // One decimal place, so a calorie value of 87.26 shows as "87.3".
        binding.SportCalorie.text = dec1.format(fit.calorie)
        binding.SportName.text = fit.name
        val shown = dec0.format(fit.duration)
        val minute = TrainingLayout.selectWord(shown.toInt(), word.minutes)
        // The duration is rounded half-even by DecimalFormat, e.g. 2.5 shows "2". The word form
        // comes from the same rounded value.
        var line = word.time + " " + shown + " " + minute
        // With 30 minutes and 4000 steps, the line is the time label, "30", the minute word, then
        // "; 4000 " and the step word. Zero or negative steps leave only the time part.
        if (fit.steps > 0) {
            val step = TrainingLayout.selectWord(fit.steps, word.steps)
            line += "; " + fit.steps + " " + step
        }
        binding.SportTime.text = line

        return binding.root
    }
}
