/*
 * Shows a protein, fat and carbohydrate formula: a chosen weight times a per-kilogram rate per
 * nutrient, giving grams, calories and each nutrient's share of the total. It also shows the
 * current and target weight lines and a calorie norm with its color, reset, list and schedule
 * controls. The host must call setWords before setFields, because every fill method reads the
 * localized strings that setWords stores. setFields then fills the whole layout from one Norm and
 * one User, and calls both weight-line methods itself. Every tappable row gets a listener built
 * with this layout, and all numbers go through three DecimalFormats that each constructor creates.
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
import java.math.RoundingMode
import java.text.DecimalFormat
import androidx.core.content.ContextCompat
import unnamed.CurrentWeightLineListener
import unnamed.FatValueListener
import unnamed.FinalWeightLineListener
import unnamed.FirestorePaths
import unnamed.FormatUtils
import unnamed.NormLineListener
import unnamed.NormListListener
import unnamed.NormResetListener
import unnamed.NormScheduleListener
import unnamed.NumberAppender
import unnamed.PfcBalanceViews
import unnamed.ProteinValueListener
import unnamed.UglevodValueListener
import unnamed.WeightContainerListener
import unnamed.Words

class PfcBalanceFormulaLayout : LinearLayout {


    /**
     * Inflated as a property initializer, so in each secondary constructor the child views already
     * exist before initFormats runs.
     */
    var binding: PfcBalanceViews = PfcBalanceViews.inflate(LayoutInflater.from(context), this)

    /**
     * setFields takes its norm as a parameter and does not read or update this field.
     */
    var norm: Norm = Norm()

    /**
     * Assigned only in initFormats with HALF_DOWN rounding, so an exact tie rounds toward zero:
     * dec0 turns 0.5 into "0", and dec1 turns 2.25 into "2.2".
     */
    private lateinit var dec0: DecimalFormat
    private lateinit var dec1: DecimalFormat
    private lateinit var dec2: DecimalFormat

    /**
     * Set only by setWords; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var word: Words

    /**
     * Starts as null; outside code can change it only through setClickDelegate, because the setter
     * is private.
     */
    var clickDelegate: SubviewClickDelegate? = null
        private set

    fun setClickDelegate(delegate: SubviewClickDelegate?) {
        clickDelegate = delegate
    }

    constructor(context: Context) : super(context) {
        initFormats()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initFormats()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initFormats()
    }

    /**
     * The symbols are built with '.', so decimals print with a dot whatever the device locale.
     */
    private fun initFormats() {
        val symbols = FormatUtils.decimalSymbols('.')
        dec0 = DecimalFormat("0", symbols)
        dec0.roundingMode = RoundingMode.HALF_DOWN

        dec1 = DecimalFormat("0.0", symbols)
        dec1.roundingMode = RoundingMode.HALF_DOWN

        dec2 = DecimalFormat("0.00", symbols)
        dec2.roundingMode = RoundingMode.HALF_DOWN
    }

    /**
     * Order matters here: both weight lines are filled first, then the formula rows, then the norm
     * block.
     */
    fun setFields(thisNorm: Norm, thisKey: User) {

        setCurrentWeightLine(thisKey)

        setFinalWeightLine(thisKey)

        val thisFormula = thisNorm.pfcBalanceFormula
        var weightHint = word.currentWeight.split(" ")[0]
        var weightHint2 = word.currentWeight.split(" ")[1]
        // Weight type 0 uses the user's current weight; any other value uses the target weight.
        // The matching label is split on spaces, and its first two words feed the two hint views,
        // so each label needs at least one space.
        val weight = if (thisFormula.weightType == 0) {
            weightHint = word.currentWeight.split(" ")[0]
            weightHint2 = word.currentWeight.split(" ")[1]
            thisKey.weight.toDouble()
        } else {
            weightHint = word.targetWeight.split(" ")[0]
            weightHint2 = word.targetWeight.split(" ")[1]
            thisKey.finalWeight
        }

        // The rates print with two decimals and the weight with one, matching the precision of the
        // result lines below.
        binding.formulaWeight.text = dec1.format(weight)
        binding.proteinAmountTextView.text = dec2.format(thisFormula.protein)
        binding.fatAmountTextView.text = dec2.format(thisFormula.fat)
        binding.uglevodAmountTextView.text = dec2.format(thisFormula.uglevod)

        // Grams come from weight times the per-kilogram rate, and calories from the Norm energy
        // constant times those grams. This runs separately for each nutrient.
        val proteinGram = weight * thisFormula.protein
        val proteinCalories = Norm.proteinEnergy * proteinGram
        val fatGram = weight * thisFormula.fat
        val fatCalories = Norm.fatEnergy * fatGram
        val carbGram = weight * thisFormula.uglevod
        val uglevodCalories = Norm.uglevodEnergy * carbGram
        val individualCalorieContent = proteinCalories + fatCalories + uglevodCalories
        // The shares are taken of the summed calories, as the norm's percents are. With weight 70
        // and rates 1.5/1.0/2.0 that gives 420 + 630 + 560 = 1610 kcal, and protein 420 * 100 /
        // 1610 = 26.1%. If all three rates are zero this is 0/0, which gives NaN.
        val percentCalorizatorProtein = proteinCalories * 100 / individualCalorieContent
        val percentCalorizatorFat = fatCalories * 100 / individualCalorieContent
        val percentCalorizatorCarb = uglevodCalories * 100 / individualCalorieContent

        // Each result line reads grams, gram unit, the parenthesized percent share and then the
        // calories rounded by dec0 with the kcal unit. The same three-step build repeats for fat
        // and carbohydrate.
        val proteinResultBuilder = StringBuilder()
        NumberAppender.appendFormatted(dec1, proteinGram, proteinResultBuilder, " ")
        proteinResultBuilder.append(word.gramUnit)
        proteinResultBuilder.append(" (")
        NumberAppender.appendFormatted(dec1, percentCalorizatorProtein, proteinResultBuilder, "%) ")
        proteinResultBuilder.append(dec0.format(proteinCalories))
            .append(" ".plus(word.kcalUnit))
        val result = proteinResultBuilder.toString()
        binding.proteinResult.text = result

        val fatResultBuilder = StringBuilder()
        NumberAppender.appendFormatted(dec1, fatGram, fatResultBuilder, " ")
        fatResultBuilder.append(word.gramUnit)
        fatResultBuilder.append(" (")
        NumberAppender.appendFormatted(dec1, percentCalorizatorFat, fatResultBuilder, "%) ")
        fatResultBuilder.append(dec0.format(fatCalories))
            .append(" ".plus(word.kcalUnit))

        var result2 = fatResultBuilder.toString()
        binding.fatResult.text = result2

        val uglevodResultBuilder = StringBuilder()
        NumberAppender.appendFormatted(dec1, carbGram, uglevodResultBuilder, " ")
        uglevodResultBuilder.append(word.gramUnit)
        uglevodResultBuilder.append(" (")
        NumberAppender.appendFormatted(dec1, percentCalorizatorCarb, uglevodResultBuilder, "%) ")
        uglevodResultBuilder.append(dec0.format(uglevodCalories))
            .append(" ".plus(word.kcalUnit))


        result2 = uglevodResultBuilder.toString()
        binding.uglevodResult.text = result2


        binding.weightHint1.text = weightHint
        binding.weightHint2.text = weightHint2
        binding.weightHintDuplicate1.text = weightHint
        // Each listener receives this layout, so the handlers can reach its fields, including
        // clickDelegate.
        binding.weightContainer.setOnClickListener(WeightContainerListener(this))
        binding.uglevodValueContainer.setOnClickListener(UglevodValueListener(this))
        binding.fatValueContainer.setOnClickListener(FatValueListener(this))
        binding.proteinValueContainer.setOnClickListener(ProteinValueListener(this))
        binding.proteinBalanceHint.text = word.proteinHint

        binding.fatBalanceHint.text = word.fatHint
        binding.uglevodBalanceHint.text = word.uglevodHint

        // The norm's integer calorie value is widened to Long, and dec0 prints it with no
        // decimals.
        binding.normValue.text = dec0.format(thisNorm.calorie.toLong())

        binding.normLine.setBackgroundColor(thisNorm.colorAdjust)
        binding.normLine.setOnClickListener(NormLineListener(this))

        // The stored norm calories are compared with the value the formula recomputes for this
        // user.
        val normWeight: Int = thisNorm.calorie
        val calcMagicNormWeight: Int = thisNorm.pfcBalanceFormula.calculateCalorie(thisKey)

        // The reset button shows, with a listener, only when the norm differs from the calculated one.
        if (normWeight != calcMagicNormWeight) {
            binding.normReset.visibility = View.VISIBLE
            binding.normReset.setOnClickListener(NormResetListener(this))
        } else {
            binding.normReset.visibility = View.GONE
        }
        binding.normLayout.setBackgroundColor(thisNorm.colorAdjust)
        binding.normHint.setTextColor(thisNorm.colorAdjust)
        // These two colors, together with the norm's own color, style both icon buttons the same
        // way.
        val bgColor: Int = ContextCompat.getColor(context, R.color.background_white)
        val highlightColor: Int = ContextCompat.getColor(
            context,
            R.color.grey_icon_background_pressed
        )
        val iconColor: Int = thisNorm.colorAdjust
        binding.normList.imageColor = iconColor
        binding.normList.setRipple(0.4f, bgColor, highlightColor)
        // invalidate asks the view to redraw, so the new icon color and ripple take effect.
        binding.normList.invalidate()

        binding.normList.setOnClickListener(NormListListener(this))

        binding.normSchedule.imageColor = iconColor
        binding.normSchedule.setRipple(0.4f, bgColor, highlightColor)
        binding.normSchedule.invalidate()

        // Set to visible every time, unlike normReset, whose visibility depends on the calorie
        // comparison.
        binding.normSchedule.visibility = View.VISIBLE

        binding.normSchedule.setOnClickListener(NormScheduleListener(this))

        binding.normName.text = thisNorm.name
        binding.normName.setTextColor(thisNorm.colorAdjust)
        // An empty norm name hides the name view completely instead of leaving a blank line.
        binding.normName.visibility =
            if (thisNorm.name.length == 0) View.GONE else View.VISIBLE
        binding.normNotific.text = word.notific
    }

    /**
     * Label and kg unit go to the hint through FirestorePaths.setLine with ", " as the separator,
     * and the weight shows with one decimal.
     */
    fun setCurrentWeightLine(key: User) {
        FirestorePaths.setLine(
            word.currentWeight,
            ", ",
            word.kgUnit,
            binding.currentWeightHint
        )
        binding.currentWeightValue.text = dec1.format(key.weight)
        binding.currentWeightLine.setOnClickListener(CurrentWeightLineListener(this))
    }

    /**
     * Mirrors setCurrentWeightLine but uses the target-weight label, finalWeight and its own
     * listener.
     */
    fun setFinalWeightLine(key: User) {
        FirestorePaths.setLine(word.targetWeight, ", ", word.kgUnit, binding.finalWeightHint)
        binding.finalWeightValue.text = dec1.format(key.finalWeight)
        binding.finalWeightLine.setOnClickListener(FinalWeightLineListener(this))
    }

    /**
     * A fresh Words is filled and assigned only at the end. If any getString throws, the field
     * keeps its previous value.
     */
    fun setWords(resources: Resources) {
        val words = Words()
        words.notific = resources.getString(R.string.pfcFormulaNotific)
        resources.getString(R.string.PolName)
        resources.getString(R.string.BirthdayName)
        resources.getString(R.string.HeightName)
        resources.getString(R.string.WeightName)
        resources.getString(R.string.NormaName1)
        words.proteinHint = resources.getString(R.string.proteinHint)
        words.fatHint = resources.getString(R.string.fatHint)
        words.uglevodHint = resources.getString(R.string.uglevodHint)
        resources.getString(R.string.normaBGUNotific)
        words.gramUnit = resources.getString(R.string.g)
        words.kcalUnit = resources.getString(R.string.Kkal)
        words.currentWeight = resources.getString(R.string.currentWeight)
        words.targetWeight = resources.getString(R.string.targetWeight)
        words.kgUnit = resources.getString(R.string.kg)
        word = words
    }
}
