/*
 * Shows a dialog where the user types a weight in grams on an on-screen number pad, or picks it by
 * tapping preset portions, and, in some modes, chooses a meal before saving. onCreateDialog
 * inflates the binding, restores the weight and meal, wires the buttons, loads the product and its
 * portions, and then draws the keypad, meal row and portion block. Digit keys, portion taps and
 * reset all change the shared weight field and then redraw the value and its calorie hint. Save
 * sends weight, meal, product, mode and id to the target fragment through onActivityResult. The
 * integer dialogMode decides which rows, buttons and prefixes are shown.
 */
package com.obvolix.caloriecount.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.databinding.WeightAndPlaceKeyboardDialogBinding
import com.obvolix.caloriecount.dialog.base.WeightAndPlaceDF
import com.obvolix.caloriecount.objects.Diary
import com.obvolix.caloriecount.objects.Portion
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.view.ColoredImageButton

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * Dialog fragment that is its own click listener for the keypad, save, cancel and meal row.
 * Callers are expected to add "bundle.product" and "bundle.sql.date" to the arguments after
 * newInstance, because loadData and the save path read the product from there.
 */
class WeightAndPlaceKeyboardDF() : WeightAndPlaceDF(), View.OnClickListener {

    companion object {
        @JvmField val tag = "weight.and.place.keyboard.dialog"

        /**
         * Builds the argument bundle with the start weight, mode and meal, and an id of 0. The
         * product, date and interface colour keys are not set here; the picker button shows a
         * caller adding product, date and id afterwards.
         */
        @JvmStatic fun newInstance(weightStart: Int, dialogMode: Int, eatingStart: String?): WeightAndPlaceKeyboardDF {
            val f = WeightAndPlaceKeyboardDF()
            val args = Bundle()
            args.putInt("bundle.dialogMode.edit", dialogMode)
            args.putInt("bundle.calorie", weightStart)
            args.putString("bundle.last.eating", eatingStart)
            args.putInt("id", 0)
            f.arguments = args
            return f
        }
    }

    private var _binding: WeightAndPlaceKeyboardDialogBinding? = null
    private val binding get() = _binding!!
    /**
     * False until the first accepted digit; while false, the next digit replaces the weight
     * instead of appending to it.
     */
    private var inputStarted: Boolean = false
    private var weight: Int = 0
    /**
     * One animator set is kept for the life of the fragment so setMealLayout can stop the pulse it
     * started and onDestroyView can cancel it.
     */
    private val set = AnimatorSet()
    private var product = Product()
    /**
     * Portion presets in display order; each portion's count is changed in place by portion taps
     * and cleared by reset or typing.
     */
    private val portions: MutableList<Portion> = mutableListOf()
    /**
     * These three lists are filled in parallel by setPortionsLayout, so the same index gives a
     * portion's row, name and weight views.
     */
    private val portionViews = arrayListOf<View>()
    private val portionNames = arrayListOf<TextView>()
    private val portionWeights = arrayListOf<TextView>()
    /**
     * Formats calories with pattern "0", which rounds to a whole number, and with '.' as the
     * separator regardless of the device locale.
     */
    private val dec0: DecimalFormat

    init {
        val custom = DecimalFormatSymbols()
        custom.decimalSeparator = '.'
        dec0 = DecimalFormat("0", custom)
    }

    private fun setStaticText() {
        binding.eatingHint.text = languageResources.getString(R.string.EatingName)
        binding.weightHint.text = languageResources.getString(R.string.TitleWeightAndPlaceDF)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The interface colour falls back to the current value when the arguments carry no
        // "bundle.interface.color".
        val args = requireArguments()
        interfaceColor = args.getInt("bundle.interface.color", interfaceColor)
        // The binding must exist before restoreState, because restoreState calls setWeightLayout,
        // which writes to the views.
        _binding = WeightAndPlaceKeyboardDialogBinding.inflate(LayoutInflater.from(context))
        setStaticText()
        val builder = AlertDialog.Builder(activity)
        builder.setView(binding.root)

        // At this point product is still the default Product(), so the first hint is drawn without
        // the loaded product; setKeyboardLayout redraws the weight after loadData.
        restoreState(savedInstanceState)
        setDialogButtons()
        loadData()
        // Only mode 0 fills in the last meal here, before setMealLayout reads it.
        if (dialogMode == 0) setLastEating()
        setKeyboardLayout()
        setMealLayout()
        // setPortionsLayout fills portionViews, portionNames and portionWeights, so it must run
        // before setPortionsValues, which indexes those lists.
        setPortionsLayout()

        setPortionsValues()
        val dialog = builder.create()
        setDialogBackground(dialog)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The meal pulse repeats forever, so it is cancelled before the binding it animates is
        // released.
        set.cancel()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Only in portrait is the window widened, to the full display width since percentWidth is
        // 1.0; landscape keeps the builder's default width.
        if(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val dlg = dialog
            val display = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(display)
            val maxWidth = display.widthPixels
            val percentWidth = 1.0f
            val dialogWidth = (maxWidth * percentWidth).toInt()
            dlg!!.window?.let { window ->
                val params = WindowManager.LayoutParams()
                params.copyFrom(window.attributes)
                params.width = dialogWidth
                window.attributes = params
            }
        }
    }

    private fun setWeightLayout() {
        val weightValue = binding.weightValue

        // Modes 2 and 6 prefix "+ " and modes 3 and 7 prefix "- " when the weight is positive; for
        // example, weight 150 in mode 3 shows "- 150". A weight of 0 is always shown bare, and a
        // mode outside 0 to 8 leaves the old text unchanged.
        when(dialogMode) {
            2, 6 -> weightValue.text =
                when {
                    weight > 0 -> "+ $weight"
                    else -> "$weight"
                }
            3, 7 -> weightValue.text =
                when {
                    weight > 0 -> "- $weight"
                    else -> "$weight"
                }
            0 -> weightValue.text = "$weight"
            4 -> weightValue.text = "$weight"
            1 -> weightValue.text = "$weight"
            5 -> weightValue.text = "$weight"
            8 -> weightValue.text = "$weight"
        }
        weightValue.setTextColor(interfaceColor)
        setWeightHint()
    }

    /**
     * In modes 0 to 3 a positive weight of a non-water product replaces the hint with the calories
     * for that weight. A copy of the product is wrapped in a Diary and rescaled with
     * replaceWeight, then dec0 rounds the result and the kcal shortcut is appended. Other modes
     * keep the hint text and only recolour it.
     */
    private fun setWeightHint() {
        val kcal = languageResources.getString(R.string.kcalShortcut)
        val weightHint = binding.weightHint
        when (dialogMode) {
            0, 1, 2, 3 -> {
                if (weight > 0 && !product.isWater) {
                    val caloriePart = Diary(product)
                    caloriePart.replaceWeight(weight)
                    weightHint.text = dec0.format(caloriePart.calorie) + " " + kcal
                } else {
                    weightHint.text = languageResources.getString(R.string.TitleWeightAndPlaceDF)
                }
            }
            else -> {
            }
        }
        weightHint.setTextColor(interfaceColor)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the weight is written here; restoreState reads the same key back.
        outState.putInt("bundle.calorie", weight)
    }

    /**
     * A saved state wins over the arguments, so a rotated dialog keeps the typed weight instead of
     * the start weight. A missing weight becomes 0 and a missing meal becomes an empty string.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        when {
            savedInstanceState != null -> {
                weight = savedInstanceState.getInt("bundle.calorie", 0)
                setWeightLayout()
                eating = savedInstanceState.getString("bundle.last.eating", "")
            }
            else -> {
                weight = requireArguments().getInt("bundle.calorie", 0)
                setWeightLayout()
                eating = requireArguments().getString("bundle.last.eating", "")
            }
        }
    }

    private fun loadData() {
        product = requireArguments().getSerializable("bundle.product") as Product
        // Netto and serving are always added first, followed by the product's extra portions, from
        // partnerDb for partner products or from userDb otherwise.
        portions.add(product.netto(languageResources.getString(R.string.nettoHint)))
        portions.add(product.serving(languageResources.getString(R.string.servingHint)))
        if (product.isPartners) portions.addAll(partnerDb.portions.getOwnedBy(product))
        else portions.addAll(userDb.portions.get(product))
        // After zero-weight portions are removed, index 0 is not guaranteed to be the netto
        // portion.
        cleanPortions()
    }

    /**
     * Removes through the iterator so entries can be dropped while walking the list.
     */
    private fun cleanPortions() {
        val iterator = portions.iterator()
        while (iterator.hasNext()) if (iterator.next().weight == 0) iterator.remove()
    }

    private fun setDialogButtons() {
        val backColor = backgroundColor
        val pressedColor = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed)
        // The icon colour of the picker and portions buttons is 40% of the way from the background
        // colour to the interface colour.
        val strokeColor = ColoredImageButton.mixColor(backgroundColor, interfaceColor, 0.4f)

        val pickerButton = binding.pickerButton
        pickerButton.setButtonColors(backColor, pressedColor, 0.4f)
        pickerButton.setImageColor(strokeColor)
        pickerButton.setOnClickListener {
            // Switches the stored layout choice to the picker variant, then opens
            // WeightAndPlacePickerDF with the current weight, mode and meal. It copies id, product
            // and date into its arguments and gives it the same target, so the save result still
            // goes to the original caller. This dialog is dismissed afterwards.
            userDb.preferences.setWeightAndPlaceLayout(0)
            val id = requireArguments().getInt("id")
            val sqlDate = requireArguments().getString("bundle.sql.date", "")
            val product = requireArguments().getSerializable("bundle.product") as Product
            val dialogMode = requireArguments().getInt("bundle.dialogMode.edit", 0)
            val dialog = WeightAndPlacePickerDF.newInstance(weight, dialogMode, eating)
            dialog.setTargetFragment(targetFragment, targetRequestCode)
            val picker: Bundle? = dialog.arguments
            if (picker != null) {
                picker.putInt("id", id)
                picker.putSerializable("bundle.product", product)
                picker.putString("bundle.sql.date", sqlDate)
            }
            dialog.show(parentFragmentManager, "weight.and.place.picker.dialog")
            dismiss()
        }

        val portionsButton = binding.portionsButton
        portionsButton.setButtonColors(backColor, pressedColor, 0.4f)
        portionsButton.setImageColor(strokeColor)
        portionsButton.setOnClickListener {
            val dialog = PortionDialog.newInstance(product)
            val args = dialog.arguments
            if (args != null) {
                args.putString("bundle.sql.date", date)
                // Modes 0 to 3 open the portion dialog with use mode 0 and every other mode uses
                // 1.
                val useMode: Int = when (dialogMode) {
                    0 -> 0
                    1, 3, 2 -> 0
                    else -> 1
                }
                args.putInt("bundle.use.mode", useMode)
            }
            dialog.show(parentFragmentManager, "portion.dialog")
            dismiss()
        }
        // After this, only modes 0 and 4 (and modes outside 0 to 8) keep the picker and portion
        // buttons visible.
        when(dialogMode) {
            1, 3, 2 -> {
                pickerButton.visibility = View.GONE
                portionsButton.visibility = View.GONE
            }
            5, 7, 8, 6 -> {
                pickerButton.visibility = View.GONE
                portionsButton.visibility = View.GONE
            }
        }

        val saveButton = binding.saveButton
        saveButton.setButtonColors(backColor, pressedColor, 0.4f)
        saveButton.setImageColor(interfaceColor)
        saveButton.setOnClickListener(this)
        val cancelButton = binding.cancelButton
        cancelButton.setButtonColors(backColor, pressedColor, 0.4f)
        cancelButton.setImageColor(interfaceColor)
        cancelButton.setOnClickListener(this)
    }

    /**
     * Runs after loadData, so the setWeightLayout call here computes the calorie hint with the
     * loaded product.
     */
    fun setKeyboardLayout() {
        binding.scrollContainer.setBackgroundColor(backgroundColor)
        setKeyboardButtons()
        setWeightLayout()
    }

    private fun setKeyboardButtons() {
        binding.zero.setOnClickListener(this)
        binding.one.setOnClickListener(this)
        binding.two.setOnClickListener(this)
        binding.three.setOnClickListener(this)
        binding.four.setOnClickListener(this)
        binding.five.setOnClickListener(this)
        binding.six.setOnClickListener(this)
        binding.seven.setOnClickListener(this)
        binding.eight.setOnClickListener(this)
        binding.nine.setOnClickListener(this)
        binding.reset.setOnClickListener(this)
        binding.doubleZero.setOnClickListener(this)
    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.saveButton -> {
                if (!mealActivated && dialogMode == 0) { // пользователь не выбрал приём пищи
                    Toast.makeText(context, "Нужно выбрать прием пищи", Toast.LENGTH_LONG).show()
                    return
                }

                // The product is read again from the arguments, not taken from the field, so the
                // result carries the same object type and key the caller passed in.
                val currentProduct = requireArguments().getSerializable("bundle.product") as Product

                val intent = Intent()
                intent.putExtra("bundle.calorie", weight)
                intent.putExtra("bundle.last.eating", eating)
                intent.putExtra("bundle.product", currentProduct)
                intent.putExtra("bundle.dialogMode.edit", dialogMode)
                intent.putExtra("id", requireArguments().getInt("id", 0))
                // The result goes straight to the target fragment's onActivityResult with
                // RESULT_OK; a target fragment must have been set, or the !! throws.
                targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
                dismiss()
            }
            R.id.cancelButton -> dismiss()
            R.id.eatingLayout -> {
                val eatingDialog = EatingDF.newInstance()
                val eatingDialogArgs = eatingDialog.arguments
                eatingDialogArgs!!.putString("sql.date", date)
                // Request code 100 routes the chosen meal back into this dialog's
                // onActivityResult.
                eatingDialog.setTargetFragment(this, 100)
                eatingDialog.show(parentFragmentManager, "eating.dialog.fragment")
            }
            R.id.zero -> addWeightValue(0)
            R.id.one -> addWeightValue(1)
            R.id.two -> addWeightValue(2)
            R.id.three -> addWeightValue(3)
            R.id.four -> addWeightValue(4)
            R.id.five -> addWeightValue(5)
            R.id.six -> addWeightValue(6)
            R.id.seven -> addWeightValue(7)
            R.id.eight -> addWeightValue(8)
            R.id.nine -> addWeightValue(9)
            R.id.doubleZero -> {
                // Only weights from 1 to 99 are multiplied, so the result stays between 100 and
                // 9900, inside the 9999 limit used by addWeightValue. For example, 25 becomes
                // 2500. inputStarted is left unchanged.
                if (weight in 1..99) {
                    weight *= 100
                    setWeightLayout()
                }
            }
            R.id.reset -> {
                // Clearing inputStarted makes the next digit start a new number, and clearing the
                // counts un-highlights every portion.
                weight = 0
                inputStarted = false
                clearPortionsCounts()
                setWeightLayout()
            }
        }
    }

    fun addWeightValue(number: Int) {
        // The first accepted key press after opening, reset or a portion tap replaces the shown
        // weight instead of appending to it, and it drops any portion counts.
        var base = this.weight
        if (!inputStarted) {
            base = 0
        }
        // Input is accepted only when the new value is between 1 and 9999. For example, 120
        // followed by 5 gives 1205, but another 5 would give 12055 and is ignored. A first 0 gives
        // 0 and is also ignored, so inputStarted stays false.
        if (base * 10 + number in 1..9999) {
            if (!inputStarted) clearPortionsCounts()
            inputStarted = true
            this.weight = base * 10 + number
            setWeightLayout()
        }
    }

    /**
     * The isAdded check matters because this also runs from onActivityResult after a meal is
     * picked.
     */
    private fun setMealLayout() {
        if (!isAdded) return
        val eatingLayout = binding.eatingLayout
        eatingLayout.setBackgroundColor(interfaceColor)

        // Only modes 0 and 1 (and modes outside 0 to 8) show the meal row; all other modes hide it
        // and blank its text.
        if ((dialogMode == 2) || (dialogMode == 3) || (dialogMode == 4) || (dialogMode == 5) || (dialogMode == 6) || (dialogMode == 7) || (dialogMode == 8)) {
            eatingLayout.visibility = View.GONE
            binding.eatingValue.text = ""
            binding.eatingValue.visibility = View.INVISIBLE
            binding.eatingHint.visibility = View.INVISIBLE
        } else {
            eatingLayout.setOnClickListener(this)
            val mealValue = mealManager[eating]
            // While no meal has been chosen, the value pulses between full and 80% scale,
            // reversing every 1000 ms with no end, until a meal is chosen.
            if (!mealActivated) {
                binding.eatingValue.text = ">Выбрать<"
                val scaleDownX = ObjectAnimator.ofFloat(binding.eatingValue, View.SCALE_X, 1.0f, 0.8f)
                scaleDownX.setRepeatMode(ValueAnimator.REVERSE)
                scaleDownX.setRepeatCount(ValueAnimator.INFINITE)
                val scaleDownY = ObjectAnimator.ofFloat(binding.eatingValue, View.SCALE_Y, 1.0f, 0.8f)
                scaleDownY.setRepeatMode(ValueAnimator.REVERSE)
                scaleDownY.setRepeatCount(ValueAnimator.INFINITE)
                set.playTogether(scaleDownX, scaleDownY)
                set.duration = 1000
                set.start()
            } else {
                binding.eatingValue.text = mealValue.visibleName
                // Stopping the set leaves the view at whatever scale it reached, so the scale is
                // reset to 1.0 explicitly.
                set.cancel()
                binding.eatingValue.scaleX = 1.0f
                binding.eatingValue.scaleY = 1.0f
            }
            // Meal names longer than 20 characters are shrunk to 20sp so they fit the row.
            if (binding.eatingValue.text.toString().length > 20) binding.eatingValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f)
        }
        binding.paddingLine.setBackgroundColor(interfaceColor)
    }

    private fun setPortionsLayout() {
        // Gives every portion name the same line count, equal to the largest, so the rows line up.
        // Line counts are only known after layout, so it runs now if the container is already laid
        // out, and otherwise from a layout listener.
        if (binding.portions.isLaidOut && !binding.portions.isLayoutRequested) {
            var maxLines = 1
            for (nameTextView in portionNames) if (nameTextView.lineCount > maxLines) maxLines = nameTextView.lineCount
            for (nameTextView in portionNames) nameTextView.setLines(maxLines)
        } else {
            binding.portions.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself, so the equalising runs once and not on every
                    // later relayout.
                    v.removeOnLayoutChangeListener(this)
                    var maxLines = 1
                    for (nameTextView in portionNames) if (nameTextView.lineCount > maxLines) maxLines = nameTextView.lineCount
                    for (nameTextView in portionNames) nameTextView.setLines(maxLines)
                }
            })
        }
        portionViews.add(binding.portionOne)
        portionNames.add(binding.portionOneName)
        portionWeights.add(binding.portionOneWeight)
        portionViews.add(binding.portionTwo)
        portionNames.add(binding.portionTwoName)
        portionWeights.add(binding.portionTwoWeight)
        portionViews.add(binding.portionThree)
        portionNames.add(binding.portionThreeName)
        portionWeights.add(binding.portionThreeWeight)
        // Only modes 0 and 4 (and modes outside 0 to 8) show portions and get tap handlers.
        if(dialogMode == 1 || dialogMode == 3 || dialogMode == 2 ||
                dialogMode == 5 ||  dialogMode == 7 || dialogMode == 8 || dialogMode == 6) {
            binding.portions.visibility = View.GONE
        }
        else {
            for (v in portionViews) {
                // Each tap on the same portion adds one to its count and zeroes all the others,
                // then rebuilds the weight from scratch. For example, a 30 g serving tapped twice
                // gives weight 60. Clearing inputStarted means a following digit replaces this
                // weight.
                v.setOnClickListener { view ->
                    inputStarted = false
                    weight = 0
                    val index = portionViews.indexOf(view)
                    for (i in 0 until portions.size) {
                        val portion = portions[i]
                        if (i == index) portion.count++ else portion.count = 0
                        weight += portion.weight * portion.count
                    }
                    setPortionsValues()
                    setWeightLayout()
                }
            }
        }
    }

    private fun setPortionsValues() {
        val unitGram = languageResources.getString(R.string.g)
        // With no portions at all, or in the modes where setPortionsLayout hides it, the whole
        // portion block is hidden.
        if (portions.size > 0 && dialogMode !in listOf(1, 2, 3, 5, 6, 7, 8)) {
            val portionsLayout = binding.portions
            portionsLayout.visibility = View.VISIBLE
            // Only the three bound rows exist, so portions past the third are never shown. Rows
            // without a portion are hidden.
            val portionsSize = portionViews.size
            for (viewsIndex in 0 until portionsSize) {
                val layout = portionViews[viewsIndex]
                if (viewsIndex < portions.size) {
                    val portion = portions[viewsIndex]
                    val nameView = portionNames[viewsIndex]
                    nameView.text = portion.name
                    val portionView = portionWeights[viewsIndex]
                    // A counted portion shows as, for example, "2 x  30 g" in the interface
                    // colour; an uncounted one shows just "30 g" in grey.
                    if (portion.count > 0) {
                        portionView.text = portion.count.toString() + " x  " + portion.weight + " " + unitGram
                        portionView.setTextColor(interfaceColor)
                        nameView.setTextColor(ContextCompat.getColor(requireContext(), R.color.five_grey))
                    } else {
                        portionView.text = portion.weight.toString() + " " + unitGram
                        portionView.setTextColor(ContextCompat.getColor(requireContext(), R.color.a_grey))
                        nameView.setTextColor(ContextCompat.getColor(requireContext(), R.color.a_grey))
                    }
                } else layout.visibility = View.GONE
            }
        } else binding.portions.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the meal dialog, request 100, is handled; it stores the
        // chosen meal id, marks a meal as chosen and redraws the row, which stops the pulse.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 100) {
            eating = data!!.getStringExtra("eating.id")
            setMealActivated()
            setMealLayout()
        }
    }

    /**
     * Called when typing starts or reset is pressed, so a typed weight never keeps portion
     * highlights that no longer match it.
     */
    private fun clearPortionsCounts() {
        for (portion in portions) portion.count = 0
        setPortionsValues()
    }
}
