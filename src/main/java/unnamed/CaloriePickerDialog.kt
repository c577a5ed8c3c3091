/*
 * Shows a dialog where the user dials a number on four 0–9 pickers, can pick a meal, and sees up
 * to three portion rows for the product passed in the arguments. The starting value comes from
 * saved state or the arguments. It is split into digit fields that seed the pickers, and
 * readCalorieFromPickers puts the digits back together. The mode value decides which buttons,
 * portion rows, eating section and sign are shown. Save passes the value, meal, product, mode and
 * id to targetFragment's onActivityResult. binding is set in onCreateDialog and cleared in
 * onDestroyView, so every binding!! call only works between those two points.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.databinding.WeightAndPlacePickerDialogBinding
import com.obvolix.caloriecount.view.ColoredImageButton

class CaloriePickerDialog : MealDialogFragment(), View.OnClickListener {

    /**
     * Holds the last value restored or read from the pickers; readCalorieFromPickers overwrites
     * it.
     */
    var calorie: Int = 0
    /**
     * These digit fields are filled by setDigitsFromCalorie and read once by setupPickers as the
     * starting picker values.
     */
    var thousandsDigit: Int = 0
    var hundredsDigit: Int = 0
    var tensDigit: Int = 0
    var unitsDigit: Int = 0

    var binding: WeightAndPlacePickerDialogBinding? = null

    /**
     * The three view lists run in parallel: index i in each list refers to the same portion row,
     * in the order one, two, three, and row i shows portionItems[i].
     */
    val portionItems = mutableListOf<PortionItem>()
    val portionViews = mutableListOf<View>()
    val portionNameViews = mutableListOf<TextView>()
    val portionWeightViews = mutableListOf<TextView>()

    /**
     * This default is replaced in onCreateDialog by the product from the arguments, which may be
     * null.
     */
    var product: Product? = Product()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val b = WeightAndPlacePickerDialogBinding.inflate(
            LayoutInflater.from(context), null, false
        )
        this.binding = b

        b.eatingHint.setText(appContext.getString(R.string.EatingName))
        val builder = AlertDialog.Builder(activity)
        builder.setView(binding!!.root)

        // Saved state wins over the arguments, so a recreated dialog keeps the value the user
        // dialed rather than the value it first opened with; a missing key gives 0.
        when {
            savedInstanceState != null -> {
                calorie = savedInstanceState.getInt("bundle.calorie", 0)
                setDigitsFromCalorie(calorie)
                lastEatingTime = savedInstanceState.getString("bundle.last.eating", "")
            }
            else -> {
                calorie = requireArguments().getInt("bundle.calorie", 0)
                setDigitsFromCalorie(calorie)
                lastEatingTime = requireArguments().getString("bundle.last.eating", "")
            }
        }

        val bg = ContextCompat.getColor(requireContext(), R.color.almost_white)
        val bp = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed)
        val bd = ColoredImageButton.DEFAULT_STATE
        val bni = ColorBlender.blend(0.4f, secondaryColor, primaryColor)

        with(b.keyboardButton) {
            setButtonColorsWithRatio(0.4f, bg, bp)
            setImageColor(bni)
            setOnClickListener(KeyboardButtonListener(this@CaloriePickerDialog))
        }

        with(b.portionsButton) {
            setButtonColorsWithRatio(0.4f, bg, bp)
            setImageColor(bni)
            setOnClickListener(PortionsButtonListener(this@CaloriePickerDialog))
        }

        // Both branches hide the same two buttons, so they stay visible only in modes outside 1–3
        // and 5–8, such as 0 and 4.
        if (mode == 1 || mode == 3 || mode == 2) {
            b.keyboardButton.visibility = View.GONE
            b.portionsButton.visibility = View.GONE
        } else if (mode == 5 || mode == 7 || mode == 8 || mode == 6) {
            b.keyboardButton.visibility = View.GONE
            b.portionsButton.visibility = View.GONE
        }

        with(b.saveButton) {
            setButtonColorsWithRatio(0.4f, bg, bp)
            setImageColor(primaryColor)
            setOnClickListener(this@CaloriePickerDialog)
        }

        with(b.cancelButton) {
            setButtonColorsWithRatio(0.4f, bg, bp)
            setImageColor(primaryColor)
            setOnClickListener(this@CaloriePickerDialog)
        }

        // If the argument is missing, product becomes null and no portions are added, so the
        // portion section is later hidden.
        product = (requireArguments().getSerializable("bundle.product") as FoodEntry?)?.toProduct()

        val product = this.product
        if (product != null) {
            // Netto and serving portions always come first; the extra portions come from the
            // user-product table or the serving table, depending on isUserProduct.
            portionItems.add(product.nettoPortion(appContext.getString(R.string.nettoHint)))
            portionItems.add(product.servingPortion(appContext.getString(R.string.servingHint)))

            when {
                product.isUserProduct() -> portionItems.addAll(NutritionRepository.dao.standardPortions(product))
                else -> portionItems.addAll(ServingRepository.dao.servingPortions(product))
            }
        }

        // Zero-weight portions are dropped and later ones move up; for example, if the serving
        // portion has weight 0, the first extra portion moves into row two.
        val iter = portionItems.iterator()
        while (iter.hasNext()) if (iter.next().weight == 0) iter.remove()

        // In mode 0 this replaces the eating time read from the arguments.
        if (mode == 0 && savedInstanceState == null) loadLastEatingTime()
        setupPickers()
        updateEatingSection()

        // The layout listener reads portionNameViews only when layout happens, by which time the
        // three rows below have been added. It gives every name view the largest line count so the
        // rows line up; for example, names of 1, 2 and 3 lines all get 3 lines. It runs again on
        // every later layout change.
        val portionsLayoutReady = binding!!.portions.isLaidOut && !binding!!.portions.isLayoutRequested

        when {
            portionsLayoutReady -> {
                var maxLines = 1
                portionNameViews.forEach { if (it.lineCount > maxLines) maxLines = it.lineCount }
                portionNameViews.forEach { it.setLines(maxLines) }
            }
            else -> {
                binding!!.portions.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    var maxLines = 1
                    portionNameViews.forEach { if (it.lineCount > maxLines) maxLines = it.lineCount }
                    portionNameViews.forEach { it.setLines(maxLines) }
                }
            }
        }

        // These !! calls throw if the layout lacks a row. The order one, two, three must match the
        // portionItems index.
        val portionOne = binding!!.portions.findViewById<View>(R.id.portionOne)!!
        portionViews.add(portionOne)
        portionNameViews.add(portionOne.findViewById<TextView>(R.id.portionOneName)!!)
        portionWeightViews.add(portionOne.findViewById<TextView>(R.id.portionOneWeight)!!)

        val portionTwo = binding!!.portions.findViewById<View>(R.id.portionTwo)!!
        portionViews.add(portionTwo)
        portionNameViews.add(portionTwo.findViewById<TextView>(R.id.portionTwoName)!!)
        portionWeightViews.add(portionTwo.findViewById<TextView>(R.id.portionTwoWeight)!!)

        val portionThree = binding!!.portions.findViewById<View>(R.id.portionThree)!!
        portionViews.add(portionThree)
        portionNameViews.add(portionThree.findViewById<TextView>(R.id.portionThreeName)!!)
        portionWeightViews.add(portionThree.findViewById<TextView>(R.id.portionThreeWeight)!!)

        // In these modes the portion rows are hidden and get no click listeners.
        if (mode == 1 || mode == 3 || mode == 2 || mode == 5 ||
            mode == 7 || mode == 8 || mode == 6
        ) {
            binding!!.portions.visibility = View.GONE
        } else {
            portionViews.forEach { view ->
                view.setOnClickListener(PortionClickListener(this))
            }
        }

        // This must run after the view lists are filled, because updatePortionRows indexes them by
        // position.
        updatePortionRows()

        val dialog = builder.create()
        applyStyle(dialog)
        return dialog
    }

    /**
     * Each picker holds one decimal digit. For example, pickers at 1, 2, 5 and 0 give 1000 + 200 +
     * 50 + 0 = 1250, which is also stored in calorie.
     */
    fun readCalorieFromPickers(): Int {
        val thousands = binding!!.thousands.value * 1000
        val hundreds = binding!!.hundreds.value * 100
        val tens = binding!!.tens.value * 10
        val units = binding!!.units.value
        calorie = thousands + hundreds + tens + units
        return calorie
    }

    /**
     * All four pickers share one PickerChangeCallback; each scroll listener also gets its digit
     * position, from 0 for thousands to 3 for units. Every child of each picker is made
     * non-focusable, so none of the picker's child views can take focus.
     */
    fun setupPickers() {
        val unitsListener = PickerChangeCallback(this, 7)
        val views = binding!!

        views.scrollContainer.setBackgroundColor(secondaryColor)

        with(views.thousands) {
            maxValue = 9
            minValue = 0
            value = thousandsDigit
            setOnScrollListener(PickerScrollListener(unitsListener, 0))
            var i = 0
            val subviewCount = childCount
            while (i < subviewCount) {
                getChildAt(i).isFocusable = false
                i++
            }
        }

        with(views.hundreds) {
            maxValue = 9
            minValue = 0
            value = hundredsDigit
            setOnScrollListener(PickerScrollListener(unitsListener, 1))
            var i = 0
            val subviewCount = childCount
            while (i < subviewCount) {
                getChildAt(i).isFocusable = false
                i++
            }
        }

        with(views.tens) {
            maxValue = 9
            minValue = 0
            value = tensDigit
            setOnScrollListener(PickerScrollListener(unitsListener, 2))
            var i = 0
            val subviewCount = childCount
            while (i < subviewCount) {
                getChildAt(i).isFocusable = false
                i++
            }
        }

        with(views.units) {
            maxValue = 9
            minValue = 0
            value = unitsDigit
            setOnScrollListener(PickerScrollListener(unitsListener, 3))
            var i = 0
            val subviewCount = childCount
            while (i < subviewCount) {
                getChildAt(i).isFocusable = false
                i++
            }
        }

        // The sign shows "+" in modes 2 and 6 and "-" in modes 3 and 7. In other modes it is
        // INVISIBLE, so it still takes up its space in the layout.
        views.sign.apply {
            setTextColor(primaryColor)
            when (mode) {
                6, 2 -> text = "+"
                3, 7 -> text = "-"
                else -> visibility = View.INVISIBLE
            }
        }

        views.gram.setTextColor(secondaryColor)
    }

    /**
     * For example, 1250 gives 1, 2, 5 and 0. Values of 10000 or more give a thousandsDigit above
     * the pickers' maxValue of 9.
     */
    fun setDigitsFromCalorie(value: Int) {
        thousandsDigit = value / 1000
        hundredsDigit = (value % 1000) / 100
        tensDigit = (value % 100) / 10
        unitsDigit = value % 10
    }

    /**
     * In modes 2–8 the eating section is hidden. Otherwise a tap on it goes to onClick, which
     * opens the meal chooser, and the row shows the meal for lastEatingTime.
     */
    fun updateEatingSection() {
        val eatingLayout = binding!!.eatingLayout
        eatingLayout.setBackgroundColor(primaryColor)

        binding!!.eatingValue.apply {
            if (mode in setOf(2, 3, 4, 5, 6, 7, 8)) {
                eatingLayout.visibility = View.GONE
            } else {
                eatingLayout.setOnClickListener(this@CaloriePickerDialog)
                text = adapter.getMeal(lastEatingTime).displayName()
            }
        }

        binding!!.paddingLine.setBackgroundColor(primaryColor)
    }

    fun updatePortionRows() {
        val gramUnit = appContext.getString(R.string.g)
        val views = binding!!
        // Rows are filled only when there is at least one portion and the mode is outside the
        // hidden set. Rows past the last item are set to GONE; for example, two items fill rows
        // one and two and hide row three.
        if (portionItems.size > 0 && mode !in setOf(1, 2, 3, 5, 6, 7, 8)) {
            views.portions.visibility = View.VISIBLE
            for (i in 0 until portionViews.size) {
                val rowView = portionViews[i]
                if (i < portionItems.size) {
                    val item = portionItems[i]
                    val nameView = portionNameViews[i]
                    nameView.text = item.name
                    val weightView = portionWeightViews[i]
                    val count = item.count
                    val weight = item.weight
                    // A portion with a positive count is highlighted, showing text like "2 x  150"
                    // followed by the gram unit string; otherwise only the weight is shown, in
                    // grey.
                    if (count > 0) {
                        weightView.text = "$count x  $weight $gramUnit"
                        weightView.setTextColor(primaryColor)
                        nameView.setTextColor(ContextCompat.getColor(requireContext(), R.color.five_grey))
                    } else {
                        weightView.text = "$weight $gramUnit"
                        weightView.setTextColor(ContextCompat.getColor(requireContext(), R.color.a_grey))
                        nameView.setTextColor(ContextCompat.getColor(requireContext(), R.color.a_grey))
                    }
                } else {
                    rowView.visibility = View.GONE
                }
            }
            return
        }
        views.portions.visibility = View.GONE
    }

    /**
     * Request code 100 matches the code given to EatingDialogFragment in onClick. If data is null,
     * lastEatingTime becomes null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            lastEatingTime = data?.getStringExtra("eating.id")
            updateEatingSection()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.saveButton -> {
                // This sends the FoodEntry from the arguments again, not the converted Product.
                val product = requireArguments().getSerializable("bundle.product") as FoodEntry?

                val data = Intent().apply {
                    putExtra("bundle.calorie", readCalorieFromPickers())
                    putExtra("bundle.last.eating", lastEatingTime)
                    putExtra("bundle.product", product)
                    putExtra("bundle.dialogMode.edit", mode)
                    putExtra("id", requireArguments().getInt("id", 0))
                }

                // The result goes straight to the target fragment's onActivityResult;
                // targetFragment!! throws if no target was set.
                targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
                dismiss()
            }
            R.id.cancelButton -> dismiss()
            R.id.eatingLayout -> {
                val fragment = EatingDialogFragment.newInstance()
                // arguments!! relies on newInstance having set an arguments bundle.
                fragment.arguments!!.putString("sql.date", getSqlDate())
                fragment.setTargetFragment(this@CaloriePickerDialog, 100)
                fragment.show(parentFragmentManager, "eating.dialog.fragment")
            }
        }
    }

    /**
     * After this the binding!! calls throw, so no method that touches the views may run once the
     * view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * This stores the current picker value under the key that onCreateDialog reads first on
     * recreation. It needs binding to be non-null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("bundle.calorie", readCalorieFromPickers())
        outState.putString("bundle.last.eating", lastEatingTime)
    }
}
