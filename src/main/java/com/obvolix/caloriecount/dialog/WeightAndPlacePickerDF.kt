/*
 * A dialog fragment for entering a weight in grams on four single-digit NumberPickers, with a meal
 * row and up to three portion shortcuts for a product passed in the arguments. onCreateDialog runs
 * a fixed sequence: restore the digits and meal, wire the buttons, load the portions, then lay out
 * the pickers, meal row and portion rows. Tapping a portion writes a multiple of its weight into
 * the digits, and stopping any picker's scroll clears those multiples. Save sends the picker
 * total, meal, product, mode and id to the target fragment through onActivityResult. The keyboard
 * and portions buttons instead open another dialog with the current values and dismiss this one.
 */
package com.obvolix.caloriecount.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.databinding.WeightAndPlacePickerDialogBinding
import com.obvolix.caloriecount.dialog.base.WeightAndPlaceDF
import com.obvolix.caloriecount.objects.Portion
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.view.ColoredImageButton
import kotlin.jvm.JvmStatic

@Suppress("unused", "MemberVisibilityCanBePrivate")
class WeightAndPlacePickerDF : WeightAndPlaceDF(), View.OnClickListener {

    /**
     * Digits that setPickerLayout copies into the four pickers; setWeight fills them from a whole
     * weight.
     */
    private var thousandsDigit = 0
    private var hundredsDigit = 0
    private var tensDigit = 0
    private var unitsDigit = 0
    /**
     * Last total built by currentWeight or a portion tap, not kept in step with picker scrolling.
     */
    private var weight = 0
    /**
     * Netto, serving, then stored portions, with zero-weight entries removed; index i matches slot
     * i of the three view lists below.
     */
    private val portions: MutableList<Portion> = ArrayList()
    /**
     * Parallel lists filled in slot order by setPortionsLayout: row view, name text and weight
     * text for slots one to three.
     */
    private val portionViews = ArrayList<View>()
    private val portionNames = ArrayList<TextView>()
    private val portionWeights = ArrayList<TextView>()

    /**
     * Replaced in loadData by the "bundle.product" argument, which may be null.
     */
    private var product: Product? = Product()

    private var _binding: WeightAndPlacePickerDialogBinding? = null

    /**
     * Usable only between onCreateDialog and onDestroyView, which clears _binding.
     */
    private val binding get() = _binding!!

    private fun setStaticText() {
        binding.eatingHint.text = languageResources.getString(R.string.EatingName)
    }

    /**
     * restoreState must run before setPickerLayout because it fills the digit fields, and
     * setPortionsLayout must run before setPortionsValues because it fills the view lists the
     * values are written into.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = WeightAndPlacePickerDialogBinding.inflate(LayoutInflater.from(context))
        setStaticText()

        val builder = AlertDialog.Builder(activity)
        builder.setView(binding.root)

        restoreState(savedInstanceState)
        setDialogButtons()
        loadData()

        // For mode 0 setLastEating runs before setEatingLayout, so the meal row shows whatever
        // eating holds afterwards.
        if (dialogMode == 0) {
            setLastEating()
        }

        setPickerLayout()

        setEatingLayout()

        setPortionsLayout()
        setPortionsValues()

        val dialog = builder.create()
        setDialogBackground(dialog)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * With no product in the arguments, portions stays empty and setPortionsValues hides the
     * portions block.
     */
    private fun loadData() {
        product = requireArguments().getSerializable("bundle.product") as Product?

        if (product != null) {
            val nettoHint = languageResources.getString(R.string.nettoHint)
            portions.add(product!!.netto(nettoHint))
            val servingHint = languageResources.getString(R.string.servingHint)
            portions.add(product!!.serving(servingHint))
            // Stored portions come from partnerDb for partner products and from userDb otherwise;
            // netto and serving always lead the list.
            if (product!!.isPartners) {
                portions.addAll(partnerDb.portions.getOwnedBy(product!!))
            } else {
                portions.addAll(userDb.portions[product!!])
            }
        }

        cleanPortions()
    }

    /**
     * A portion of weight 0 would add nothing to the total when tapped, so it is dropped before
     * slots are assigned.
     */
    private fun cleanPortions() {
        val portionIterator = portions.iterator()

        while (portionIterator.hasNext()) {
            val portion = portionIterator.next()

            if (portion.weight == 0) {
                portionIterator.remove()
            }
        }
    }

    /**
     * Reads the pickers directly, e.g. digits 1, 2, 0, 5 give 1205, and also stores it in weight.
     */
    private fun currentWeight(): Int {
        weight = binding.thousands.value * 1000 + binding.hundreds.value * 100 +
                binding.tens.value * 10 + binding.units.value

        return weight
    }

    /**
     * Splits a total into digits, e.g. 1234 gives 1, 2, 3, 4 and 10 gives 0, 0, 1, 0; the pickers
     * change only when setPickerLayout runs next.
     */
    private fun setWeight(weight: Int) {
        thousandsDigit = weight / 1000
        hundredsDigit = weight % 1000 / 100
        tensDigit = weight % 100 / 10
        unitsDigit = weight % 10
    }

    /**
     * Saves the live picker total rather than the weight field, so digits scrolled by hand survive
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("bundle.calorie", currentWeight())
        outState.putString("bundle.last.eating", eating)
    }

    /**
     * Saved state wins over arguments, so a recreated dialog keeps the user's digits and meal
     * instead of the initial ones.
     */
    fun restoreState(savedState: Bundle?) {
        if (savedState != null) {
            weight = savedState.getInt("bundle.calorie", 0)
            setWeight(weight)
            eating = savedState.getString("bundle.last.eating", "")
        } else {
            weight = requireArguments().getInt("bundle.calorie", 0)
            setWeight(weight)
            eating = requireArguments().getString("bundle.last.eating", "")
        }
    }

    private fun setPickerLayout() {
        // When any picker comes to rest, every portion count is cleared and the rows redrawn,
        // because the total no longer has to be a portion multiple.
        val listenerScroll = NumberPicker.OnScrollListener { _, scrollState ->
            if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                for (i in portions.indices) {
                    portions[i].count = 0
                }
                setPortionsValues()
            }
        }

        binding.scrollContainer.setBackgroundColor(backgroundColor)

        val thousands = binding.thousands
        thousands.maxValue = 9
        thousands.minValue = 0
        thousands.value = thousandsDigit
        thousands.setOnScrollListener(listenerScroll)
        // Children of each picker are made non-focusable so its inner text field does not take
        // focus.
        for (i in 0 until thousands.childCount) {
            val child = thousands.getChildAt(i)
            child.isFocusable = false
        }

        val hundreds = binding.hundreds
        hundreds.maxValue = 9
        hundreds.minValue = 0
        hundreds.value = hundredsDigit
        hundreds.setOnScrollListener(listenerScroll)
        for (i in 0 until hundreds.childCount) {
            val child = hundreds.getChildAt(i)
            child.isFocusable = false
        }

        val tens = binding.tens
        tens.maxValue = 9
        tens.minValue = 0
        tens.value = tensDigit
        tens.setOnScrollListener(listenerScroll)
        for (i in 0 until tens.childCount) {
            val child = tens.getChildAt(i)
            child.isFocusable = false
        }

        val units = binding.units
        units.maxValue = 9
        units.minValue = 0
        units.value = unitsDigit
        units.setOnScrollListener(listenerScroll)
        for (i in 0 until units.childCount) {
            val child = units.getChildAt(i)
            child.isFocusable = false
        }

        // Modes 2 and 6 show a plus sign, 3 and 7 a minus sign; every other mode hides it but
        // keeps its space.
        val sign = binding.sign
        sign.setTextColor(interfaceColor)
        when (dialogMode) {
            6, 2 -> sign.text = "+"
            3, 7 -> sign.text = "-"
            else -> sign.visibility = View.INVISIBLE
        }

        binding.gram.setTextColor(backgroundColor)
    }

    /**
     * Sets colors and click handlers for the four buttons; keyboard and portions stay visible only
     * for modes outside 1, 2, 3, 5, 6, 7 and 8, such as 0 and 4.
     */
    fun setDialogButtons() {
        val pressableBackgroundColor = ContextCompat.getColor(requireContext(), R.color.almost_white)
        val pressedBackgroundColor = ContextCompat.getColor(requireContext(),
                R.color.grey_icon_background_pressed)
        val alpha = 0.4f
        val colorOfImage = ColoredImageButton.mixColor(backgroundColor, interfaceColor, alpha)

        val keyboardButton = binding.keyboardButton
        keyboardButton.setButtonColors(pressableBackgroundColor, pressedBackgroundColor, alpha)
        keyboardButton.setImageColor(colorOfImage)
        // Stores 1 as the preferred layout, then hands the current total, mode, meal, id, product
        // and date to the keyboard dialog with this dialog's target, so its result reaches the
        // same fragment.
        keyboardButton.setOnClickListener {
            // Remember the keyboard layout as the preferred one
            SingletonUserDatabase.getWorkInstance(context).preferences.weightAndPlaceLayout = 1
            val weight = currentWeight()
            val quickId = requireArguments().getInt("id")
            val date = requireArguments().getString("bundle.sql.date", "")
            val product = requireArguments().getSerializable("bundle.product") as Product
            val mode = requireArguments().getInt("bundle.dialogMode.edit", 0)
            val newKeyboardDialog = WeightAndPlaceKeyboardDF.newInstance(weight, mode, eating)
            newKeyboardDialog.setTargetFragment(targetFragment, targetRequestCode)
            val args = newKeyboardDialog.arguments
            if (args != null) {
                args.putInt("id", quickId)
                args.putSerializable("bundle.product", product)
                args.putString("bundle.sql.date", date)
                newKeyboardDialog.show(parentFragmentManager, "weight.and.place.keyboard.dialog")
            }
            // Dismisses even when the keyboard dialog had no arguments and was not shown.
            dismiss()
        }

        val portionsButton = binding.portionsButton
        portionsButton.setButtonColors(pressableBackgroundColor, pressedBackgroundColor, alpha)
        portionsButton.setImageColor(colorOfImage)
        // Opens the portion dialog for the current product and date in place of this dialog.
        portionsButton.setOnClickListener {
            val newPortionDialogDF = PortionDialog.newInstance(product)
            val args = newPortionDialogDF.arguments
            if (args != null) {
                args.putString("bundle.sql.date", date)
                // Modes 0 to 3 map to use mode 0, every other mode to 1.
                val mode = when (dialogMode) {
                    0, 1, 3, 2 -> 0
                    else -> 1
                }
                args.putInt("bundle.use.mode", mode)
            }
            newPortionDialogDF.show(parentFragmentManager, "portion.dialog")
            dismiss()
        }

        when (dialogMode) {
            1, 3, 2 -> {
                keyboardButton.visibility = View.GONE
                portionsButton.visibility = View.GONE
            }
            5, 7, 8, 6 -> {
                keyboardButton.visibility = View.GONE
                portionsButton.visibility = View.GONE
            }
        }

        val saveButton = binding.saveButton
        saveButton.setButtonColors(pressableBackgroundColor, pressedBackgroundColor, alpha)
        saveButton.setImageColor(interfaceColor)
        saveButton.setOnClickListener(this)

        val cancelButton = binding.cancelButton
        cancelButton.setButtonColors(pressableBackgroundColor, pressedBackgroundColor, alpha)
        cancelButton.setImageColor(interfaceColor)
        cancelButton.setOnClickListener(this)
    }

    /**
     * Save and cancel use this listener, and the meal row does as well when it is visible.
     */
    @Suppress("NAME_SHADOWING")
    override fun onClick(view: View) {
        val buttonId = view.id
        if (buttonId == R.id.saveButton) {
            // Read again from the arguments rather than the product field.
            val product = requireArguments().getSerializable("bundle.product") as Product?

            val intent = Intent()
            intent.putExtra("bundle.calorie", currentWeight())
            intent.putExtra("bundle.last.eating", eating)
            intent.putExtra("bundle.product", product)
            intent.putExtra("bundle.dialogMode.edit", dialogMode)
            intent.putExtra("id", requireArguments().getInt("id", 0))

            // The result is delivered by calling the target's onActivityResult directly with
            // RESULT_OK, then this dialog closes.
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)

            dismiss()
        } else if (buttonId == R.id.cancelButton) {
            dismiss()
        } else if (buttonId == R.id.eatingLayout) {
            // The meal picker targets this fragment with request code 100, and its choice comes
            // back through onActivityResult below.
            val eatingDialogDF = EatingDF.newInstance()
            val barsArg = eatingDialogDF.arguments
            barsArg!!.putString("sql.date", date)
            eatingDialogDF.setTargetFragment(this, 100)
            eatingDialogDF.show(parentFragmentManager, "eating.dialog.fragment")
        }
    }

    /**
     * Only an OK result for request 100 is handled: the "eating.id" extra replaces eating and the
     * meal row is redrawn.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            100 -> {
                eating = data?.getStringExtra("eating.id")
                setEatingLayout()
            }
        }
    }

    /**
     * Modes 2 to 8 hide the meal row; for other modes the row is clickable and shows the
     * visibleName of eating's entry in mealManager.
     */
    private fun setEatingLayout() {
        val eatingGroup = binding.eatingLayout
        eatingGroup.setBackgroundColor(interfaceColor)

        val eatingValueHolder = binding.eatingValue

        val modesWithoutEating = setOf(2, 3, 4, 5, 6, 7, 8)

        if (modesWithoutEating.contains(dialogMode)) {
            eatingGroup.visibility = View.GONE
        } else {
            eatingGroup.setOnClickListener(this)
            val meal = mealManager[eating]
            eatingValueHolder.text = meal.visibleName
        }

        // The divider is colored in every mode, even when the meal row is hidden.
        binding.paddingLine.setBackgroundColor(interfaceColor)
    }

    /**
     * Names are given an equal line count so the three portion rows line up; the longest wrapped
     * name sets it.
     */
    private fun setPortionsLayout() {
        val layout = binding.portions
        // Line counts are only known after layout, so when called before layout, as from
        // onCreateDialog, a one-shot listener that removes itself does the equalizing after the
        // first layout pass.
        if (layout.isLaidOut && !layout.isLayoutRequested) {
            var linesCount = 1
            for (name in portionNames) {
                if (name.lineCount > linesCount) {
                    linesCount = name.lineCount
                }
            }

            for (name in portionNames) {
                name.lines = linesCount
            }
        } else {
            layout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, l: Int, t: Int, r: Int, b: Int,
                                            oL: Int, oT: Int, oR: Int, oB: Int) {
                    view.removeOnLayoutChangeListener(this)

                    var linesCount = 1
                    for (name in portionNames) {
                        if (name.lineCount > linesCount) {
                            linesCount = name.lineCount
                        }
                    }

                    for (name in portionNames) {
                        name.lines = linesCount
                    }
                }
            })
        }

        // Exactly three slots exist in the layout, so portions beyond the third are never shown.
        var portionView = binding.portions.findViewById<View>(R.id.portionOne)
        portionViews.add(portionView)
        var portionName = portionView.findViewById<TextView>(R.id.portionOneName)
        portionNames.add(portionName)
        var portionWeight = portionView.findViewById<TextView>(R.id.portionOneWeight)
        portionWeights.add(portionWeight)

        portionView = binding.portions.findViewById(R.id.portionTwo)
        portionViews.add(portionView)
        portionName = portionView.findViewById(R.id.portionTwoName)
        portionNames.add(portionName)
        portionWeight = portionView.findViewById(R.id.portionTwoWeight)
        portionWeights.add(portionWeight)

        portionView = binding.portions.findViewById(R.id.portionThree)
        portionViews.add(portionView)
        portionName = portionView.findViewById(R.id.portionThreeName)
        portionNames.add(portionName)
        portionWeight = portionView.findViewById(R.id.portionThreeWeight)
        portionWeights.add(portionWeight)

        // In modes 1, 2, 3, 5, 6, 7 and 8 the portion rows are hidden and get no click handlers.
        when (dialogMode) {
            1, 3, 2 -> {
                binding.portions.visibility = View.GONE
            }
            5, 7, 8, 6 -> {
                binding.portions.visibility = View.GONE
            }
            else -> {
                for (view in portionViews) {
                    // A tap adds one to the tapped portion, clears the others and rebuilds the
                    // total; with a 150 g portion, two taps give count 2 and weight 300, shown as
                    // digits 0, 3, 0, 0.
                    view.setOnClickListener { clickedView ->
                        weight = 0
                        val index = portionViews.indexOf(clickedView)
                        for (i in portions.indices) {
                            val selectedPortion = portions[i]
                            if (i == index) {
                                // The pickers hold four digits, so the total stays at 9999 or below.
                                if (selectedPortion.weight * (selectedPortion.count + 1) <= 9999) {
                                    selectedPortion.count = selectedPortion.count + 1
                                }
                            } else {
                                selectedPortion.count = 0
                            }
                            weight += selectedPortion.weight * selectedPortion.count
                        }

                        setPortionsValues()
                        setWeight(weight)
                        // setPickerLayout runs again to push the new digits into the pickers.
                        setPickerLayout()
                    }
                }
            }
        }
    }

    /**
     * Each slot with a portion shows its name and weight, e.g. "2 x  150 g" when tapped twice;
     * counted rows use the interface color, others grey, and empty slots are hidden.
     */
    private fun setPortionsValues() {
        val g = languageResources.getString(R.string.g)
        if (portions.size > 0) {
            binding.portions.visibility = View.VISIBLE
            for (i in portionViews.indices) {
                val portionView = portionViews[i]
                if (i < portions.size) {
                    val portion = portions[i]
                    val name = portionNames[i]
                    name.text = portion.name

                    val weight = portionWeights[i]
                    if (portion.count > 0) {
                        weight.text = "${portion.count} x  ${portion.weight} $g"
                        weight.setTextColor(interfaceColor)
                        name.setTextColor(ContextCompat.getColor(requireContext(), R.color.five_grey))
                    } else {
                        weight.text = "${portion.weight} $g"
                        weight.setTextColor(ContextCompat.getColor(requireContext(), R.color.a_grey))
                        name.setTextColor(ContextCompat.getColor(requireContext(), R.color.a_grey))
                    }
                } else {
                    portionView.visibility = View.GONE
                }
            }
        } else {
            binding.portions.visibility = View.GONE
        }
    }

    companion object {
        @JvmField
        val tag: String = "weight.and.place.picker.dialog"

        @JvmStatic
        fun newInstance(weight: Int, mode: Int, eating: String?): WeightAndPlacePickerDF {
            val f = WeightAndPlacePickerDF()

            val args = Bundle()
            args.putInt("bundle.dialogMode.edit", mode)
            args.putInt("bundle.calorie", weight)
            args.putString("bundle.last.eating", eating)
            args.putInt("id", 0)
            f.arguments = args

            return f
        }
    }

}
