/*
 * Renders one meal as a header line with its totals, followed by one product row per food. Callers
 * must assign word, data and palette before calling draw. The word labels are placed in front of
 * each formatted number, and palette supplies the text colors by key. draw either fills the header
 * and appends a row to binding.foods for each food, or hides the whole view when the meal has no
 * foods.
 */
package com.obvolix.caloriecount.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.databinding.HigherProductLineClientBinding
import com.obvolix.caloriecount.databinding.MealLayoutBinding
import com.obvolix.caloriecount.objects.ColorPalette
import com.obvolix.caloriecount.objects.MealData
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class MealLayout : LinearLayout {
    var binding: MealLayoutBinding
    /**
     * All three formatters fix the decimal separator to '.' whatever the device locale is, and
     * differ only in digits, e.g. 152.36 becomes "152", "152.4" and "152.36".
     */
    private val dec0 = DecimalFormat("0", DecimalFormatSymbols().apply { decimalSeparator = '.' })
    private val dec1 = DecimalFormat ("0.0", DecimalFormatSymbols().apply { decimalSeparator = '.' })
    private val dec2 = DecimalFormat ("0.00", DecimalFormatSymbols().apply { decimalSeparator = '.' })
    /**
     * lateinit, so draw throws if no Word has been assigned before it runs.
     */
    lateinit var word: Word
    var data = MealData()
    var palette = ColorPalette()

    /**
     * Label strings read once from the given Resources and reused for the header and every product
     * row.
     */
    class Word(localized: Resources) {
        var weight = localized.getString(R.string.W_)
        var protein = localized.getString(R.string.B_)
        var fat = localized.getString(R.string.G_)
        var uglevod = localized.getString(R.string.U_)
        var gram = localized.getString(R.string.g)
        var at = localized.getString(R.string.v_)
        var fiber = localized.getString(R.string.Fiber_)
        var salt = localized.getString(R.string.Salt_)
    }

    constructor(context: Context) : super(context) {
        // attachToRoot is true, so the inflated views become children of this layout and
        // binding.root refers to them.
        binding = MealLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding = MealLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle) {
        binding = MealLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun draw() {
        // When the meal has no foods, only the root is hidden and no text, color or row is set.
        if (data.isHaveFoods) {
            // The time is appended after the localized "at" word only when isHaveTime is true;
            // otherwise only the meal name is shown.
            binding.name.text = if (data.isHaveTime) "${data.meal.getVisibleName()} ${word.at} ${data.hourMinute}" else data.meal.getVisibleName()
            // The nameColor entry colors the weight and every product row, while the meal name
            // itself takes the calorie color.
            val color = palette.getColor(nameColor)
            val colorProtein = palette.getColor("protein")
            val colorFat = palette.getColor("fat")
            val colorUglevod = palette.getColor("uglevod")
            val colorCalorie = palette.getColor("calorie")
            binding.name.setTextColor(colorCalorie)
            binding.calorie.text = dec1.format(data.calorie)
            binding.calorie.setTextColor(colorCalorie)
            binding.protein.text = "${word.protein} ${dec1.format(data.protein)}"
            binding.protein.setTextColor(colorProtein)
            binding.fat.text = "${word.fat} ${dec1.format(data.fat)}"
            binding.fat.setTextColor(colorFat)
            binding.uglevod.text = "${word.uglevod} ${dec1.format(data.uglevod)}"
            binding.uglevod.setTextColor(colorUglevod)
            binding.weight.text = "${word.weight} ${dec0.format(data.weight)}"
            binding.weight.setTextColor(color)
            // Each food inflates a fresh row with no parent and then adds it to binding.foods, so
            // rows appear in the order of data.foods.
            data.foods.forEach { food ->
                HigherProductLineClientBinding.inflate(LayoutInflater.from(context)).apply {
                    // INVISIBLE rather than GONE, so these spacers keep their room in the row.
                    dumb1.visibility = View.INVISIBLE
                    dumb2.visibility = View.INVISIBLE
                    productName.text = food.name
                    productName.setTextColor(color)
                    ProductCalorie.text = dec1.format(food.calorie)
                    ProductCalorie.setTextColor(color)
                    ProductProtein.text = "${word.protein} ${dec1.format(food.protein)}"
                    ProductProtein.setTextColor(color)
                    ProductFat.text = "${word.fat} ${dec1.format(food.fat)}"
                    ProductFat.setTextColor(color)
                    ProductUglevod.text = "${word.uglevod} ${dec1.format(food.uglevod)}"
                    ProductUglevod.setTextColor(color)
                    ProductWeight.text = "${word.weight} ${dec0.format(food.weight)}"
                    ProductWeight.setTextColor(color)
                    // The second line appears if either value is positive, and then both values
                    // show with two decimals, e.g. fiber 0.0 and salt 1.2 show "0.00" and "1.20".
                    if (food.fiber > 0.0 || food.salt > 0.0) {
                        fiber.text = "${word.fiber} ${dec2.format(food.fiber)}"
                        fiber.setTextColor(color)
                        salt.text = "${word.salt} ${dec2.format(food.salt)}"
                        salt.setTextColor(color)
                        secondLine.visibility = View.VISIBLE
                    } else
                        secondLine.visibility = View.GONE
                    // Product rows in this summary are display only and do not take taps.
                    root.isClickable = false
                    binding.foods.addView(root)
                }
            } // each food

        } else
            binding.root.visibility = View.GONE
    }

    companion object {
        /**
         * Palette key used for the weight and product row colors.
         */
        const val nameColor = "name"
    }
}
