/*
 * A LinearLayout that shows a user's gender, birthday, height and weight, and a calorie norm split
 * into protein, fat and carbohydrate lines, each line wired to a click listener that is given this
 * layout. setWords must run before setFields or any nutrient line setter, because those read the
 * lateinit word set and fail if it is unset. setFields writes the labels, then calls each line
 * setter in turn. Each setter can also be called alone to refresh one line, and it replaces that
 * line's listener each time. Number formats are built in every constructor, so they exist before
 * any setter runs.
 */
package com.obvolix.caloriecount.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.objects.Norm
import com.obvolix.caloriecount.objects.User
import java.text.DecimalFormat
import unnamed.BackgroundClickListener
import unnamed.BirthdayClickListener
import unnamed.CarbsClickListener
import androidx.core.content.ContextCompat
import unnamed.FatClickListener
import unnamed.FirstIconClickListener
import unnamed.FormatUtils
import unnamed.FormulaLayoutBinding
import unnamed.FormulaLayoutClickListener
import unnamed.GenderClickListener
import unnamed.HeightClickListener
import unnamed.NumberAppender
import unnamed.ProteinClickListener
import unnamed.ResetClickListener
import unnamed.WeightClickListener
import unnamed.WordSet

class MifflinFormulaLayout : LinearLayout {
    /**
     * Inflated in the property initializer, which runs right after the super call in each
     * secondary constructor, so the context is already available here.
     */
    var binding: FormulaLayoutBinding = FormulaLayoutBinding.inflate(LayoutInflater.from(context), this)
    private lateinit var word: WordSet
    /**
     * Stays null until setClickDelegate is called; outside code can change it only through that
     * method.
     */
    var clickDelegate: SubviewClickDelegate? = null
        private set
    /**
     * dec0 prints whole numbers, so 1834.6 shows as "1835"; dec1 keeps one decimal, so 72.46 shows
     * as "72.5".
     */
    private lateinit var dec0: DecimalFormat
    private lateinit var dec1: DecimalFormat

    constructor(context: Context?) : super(context) {
        initFormats()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initFormats()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initFormats()
    }

    private fun initFormats() {
        // The decimal separator comes from symbols built with '.', not from the device locale's
        // default symbols.
        val otherSymbols = FormatUtils.symbolsWithSeparator('.')
        dec0 = DecimalFormat("0", otherSymbols)
        dec1 = DecimalFormat("0.0", otherSymbols)
    }

    fun setClickDelegate(delegate: SubviewClickDelegate?) {
        clickDelegate = delegate
    }

    /**
     * Shows the calorie value with no decimals and colours the header, title, icons and comment
     * with norm.colorAdjust. The reset check compares exactly, so any nonzero difference from the
     * formula result shows the button.
     */
    fun setCalorieNormLine(norm: Norm, user: User) {
        val KkalText = binding.kcalText
        KkalText.setText(dec0.format(norm.calorie))
        binding.kcalLine.setBackgroundColor(norm.colorAdjust)
        binding.kcalLine.setOnClickListener(BackgroundClickListener(this))
        // The reset button is only shown when the norm differs from the formula's value
        if (norm.calorie != norm.mifflinFormula.calculateCalorie(user)) {
            binding.resetButton.setVisibility(View.VISIBLE)
            binding.resetButton.setOnClickListener(ResetClickListener(this))
        } else {
            binding.resetButton.setVisibility(View.GONE)
        }
        binding.headerBackground.setBackgroundColor(norm.colorAdjust)
        binding.normTitleText.setTextColor(norm.colorAdjust)
        val iconColor1 = ContextCompat.getColor(context, R.color.background_white)
        val iconColor2 = ContextCompat.getColor(context, R.color.grey_icon_background_pressed)
        val mainIconColor = norm.colorAdjust
        binding.firstIcon.setImageColor(mainIconColor)
        binding.firstIcon.setBackgroundColors(0.4f, iconColor1, iconColor2)
        // Forces a redraw after the image and background colours change.
        binding.firstIcon.invalidate()
        binding.firstIcon.setOnClickListener(FirstIconClickListener(this))
        binding.secondIcon.setImageColor(mainIconColor)
        binding.secondIcon.setBackgroundColors(0.4f, iconColor1, iconColor2)
        binding.secondIcon.invalidate()
        binding.secondIcon.setVisibility(View.VISIBLE)
        binding.secondIcon.setOnClickListener(FormulaLayoutClickListener(this))
        binding.commentText.setText(norm.name)
        binding.commentText.setTextColor(norm.colorAdjust)
        // The comment row is hidden when the norm has an empty name, so no blank coloured line
        // remains.
        binding.commentText.setVisibility(if (norm.name.length != 0) View.VISIBLE else View.GONE)
    }

    /**
     * Labels come from the word set loaded by setWords. The calorie line is set before the macro
     * lines, but each macro line reads norm.calorie itself and does not depend on that order.
     */
    fun setFields(norm: Norm, user: User) {
        binding.genderLabel.setText(word.gender)
        binding.birthdayLabel.setText(word.birthday)
        binding.heightLabel.setText(word.height)
        binding.weightLabel.setText(word.weight)
        binding.normTitleText.setText(word.normTitle)
        binding.normNotificationText.setText(word.normNotification)
        binding.proteinLabel.setText(word.protein)
        binding.fatLabel.setText(word.fat)
        binding.carbsLabel.setText(word.carbs)
        binding.macroNotificationText.setText(word.macroNotification)
        setGenderLine(user)
        setBirthdayLine(user)
        setHeightLine(user)
        setWeightLine(user)
        setCalorieNormLine(norm, user)
        setProteinNormLine(norm)
        setFatNormLine(norm)
        setUglevodNormLine(norm)
    }

    fun setBirthdayLine(user: User) {
        binding.birthdayText.setText(user.birthday)
        binding.birthdayLine.setOnClickListener(BirthdayClickListener(this))
    }

    fun setFatNormLine(norm: Norm) {
        // Converts the calorie total and the fat percentage into fat calories, then divides by
        // Norm.fatEnergy to get grams. The text is built as grams, the unit word, the calories in
        // parentheses with the kcal word, then the percentage.
        val fat = norm.getNutrientCalorie(norm.calorie.toFloat(), norm.fatPercent)
        val fatGrams: Float = fat / Norm.fatEnergy.toFloat()
        val sbFat = StringBuilder()
        // NumberAppender writes the number with dec1 into sbFat and receives " " as the text that
        // follows it.
        NumberAppender.appendFormatted(dec1, fatGrams, sbFat, " ")
        sbFat.append(word.grams)
        sbFat.append(" (")
        sbFat.append(dec0.format(fat.toDouble()))
        // Produces " <kcal word>)", which closes the parenthesis opened after the grams.
        val Kkal = java.lang.StringBuilder().append(" ").append(word.kcal).append(")")
        sbFat.append(Kkal)
        sbFat.append(" ")
        // The percentage uses one decimal and receives "%" as its trailing text.
        NumberAppender.appendFormatted(dec1, norm.fatPercent, sbFat, "%")
        binding.fatText.setText(sbFat.toString())
        binding.fatLine.setOnClickListener(FatClickListener(this))
    }

    fun setGenderLine(user: User) {
        binding.genderText.setText(user.getGenderName(user.gender))
        binding.genderLine.setOnClickListener(GenderClickListener(this))
    }

    fun setHeightLine(user: User) {
        // Height is shown with plain toString, so it gets none of the '.'-separator formatting
        // that weight gets.
        binding.heightText.setText(user.height.toString())
        binding.heightLine.setOnClickListener(HeightClickListener(this))
    }

    fun setProteinNormLine(norm: Norm) {
        // Same steps as the fat line, but the grams use Norm.proteinEnergy as the divisor.
        val proteins = norm.getNutrientCalorie(norm.calorie.toFloat(), norm.proteinPercent)
        val proteinsGrams: Float = proteins / Norm.proteinEnergy.toFloat()
        val sbProtein = StringBuilder()
        NumberAppender.appendFormatted(dec1, proteinsGrams, sbProtein, " ")
        sbProtein.append(word.grams)
        sbProtein.append(" (")
        sbProtein.append(dec0.format(proteins.toDouble()))
        val Kkal = java.lang.StringBuilder().append(" ").append(word.kcal).append(")")
        sbProtein.append(Kkal)
        sbProtein.append(" ")
        NumberAppender.appendFormatted(dec1, norm.proteinPercent, sbProtein, "%")
        binding.proteinText.setText(sbProtein.toString())
        binding.proteinLine.setOnClickListener(ProteinClickListener(this))
    }

    fun setUglevodNormLine(norm: Norm) {
        // Same steps as the fat line, with the carbohydrate percentage and Norm.uglevodEnergy as
        // the divisor.
        val uglevod = norm.getNutrientCalorie(norm.calorie.toFloat(), norm.uglevodPercent)
        val uglevodiGrams: Float = uglevod / Norm.uglevodEnergy.toFloat()
        val sbUglevodi = StringBuilder()
        NumberAppender.appendFormatted(dec1, uglevodiGrams, sbUglevodi, " ")
        sbUglevodi.append(word.grams)
        sbUglevodi.append(" (")
        sbUglevodi.append(dec0.format(uglevod.toDouble()))
        val Kkal = java.lang.StringBuilder().append(" ").append(word.kcal).append(")")
        sbUglevodi.append(Kkal)
        sbUglevodi.append(" ")
        NumberAppender.appendFormatted(dec1, norm.uglevodPercent, sbUglevodi, "%")
        binding.carbsText.setText(sbUglevodi.toString())
        binding.carbsLine.setOnClickListener(CarbsClickListener(this))
    }

    fun setWeightLine(user: User) {
        // Weight uses dec1, so 70 shows as "70.0".
        binding.weightText.setText(dec1.format(user.weight))
        binding.weightLine.setOnClickListener(WeightClickListener(this))
    }

    /**
     * Builds a fresh WordSet on every call, so calling it again after a locale or resource change
     * replaces all the strings at once.
     */
    fun setWords(r: Resources) {
        word = WordSet().also {
            it.normNotification = r.getString(R.string.NormaNotific)
            it.gender = r.getString(R.string.PolName)
            it.birthday = r.getString(R.string.BirthdayName)
            it.height = r.getString(R.string.HeightName)
            it.weight = r.getString(R.string.WeightName)
            it.normTitle = r.getString(R.string.NormaName1)
            it.protein = r.getString(R.string.proteinHint)
            it.fat = r.getString(R.string.fatHint)
            it.carbs = r.getString(R.string.uglevodHint)
            it.macroNotification = r.getString(R.string.normaBGUNotific)
            it.grams = r.getString(R.string.g)
            it.kcal = r.getString(R.string.Kkal)
            // Loaded but not stored
            r.getString(R.string.kg)
        }
    }
}
