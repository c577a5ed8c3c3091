/*
 * Shows a dialog where the user types or taps an amount for a product, tied to a meal, and sends
 * that amount back to the target fragment. Digit buttons and portion rows both write the shared
 * calories field, and the editing flag decides whether the next digit extends it or starts over.
 * updateWeightValue redraws the amount and the hint below it after every change. onCreateDialog
 * must run first, because it inflates the binding and fills the parallel portion lists that later
 * clicks use by index. Confirm sends an Intent to the target fragment; the side buttons hand off
 * to other dialogs and dismiss this one.
 */
package app.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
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

import app.databinding.ScrollViewBinding
import app.model.DiaryRecord
import app.model.ProductPortion
import app.model.Product
import app.ui.dialog.MealDialogFragment

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class WeightAndPlaceKeyboardDialog : MealDialogFragment(), View.OnClickListener {
    /**
     * The amount shown and returned; typing caps it at 9999, and portion taps set it to weight
     * times count.
     */
    private var calories = 0
    /**
     * True while digits are being appended; a portion tap or clear sets it false, so the next
     * digit starts a new number.
     */
    private var editing = false
    /**
     * Non-null only from onCreateDialog until onDestroyView; getBinding throws outside that
     * window.
     */
    private var binding: ScrollViewBinding? = null
    /**
     * Runs the endless pulse on the meal label and is cancelled when the label shows a chosen meal
     * or the view is destroyed.
     */
    private val pulseAnimator = AnimatorSet()
    /**
     * An empty Product until loadProduct replaces it from the arguments.
     */
    private var product: Product = Product()
    /**
     * Position n here matches position n in clickableViews, nameViews and valueViews;
     * onPortionClicked and updateSummary rely on this.
     */
    private val foodEntries: MutableList<ProductPortion> = ArrayList<ProductPortion>()
    private val clickableViews = ArrayList<View>()
    private val nameViews = ArrayList<TextView?>()
    private val valueViews = ArrayList<TextView?>()
    /**
     * Pattern "0" prints whole numbers only, and the '.' separator keeps the output the same in
     * every locale.
     */
    private val calorieFormat = DecimalFormat(
        "0",
        DecimalFormatSymbols().apply { decimalSeparator = '.' })

    /**
     * Only the amount is saved here; restoreState reads it back before the arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("bundle.calorie", calories)
    }

    /**
     * Recolors one section, routes the keypad views to onClick and redraws the amount and hint.
     */
    fun applyTheme() {
        getBinding().sectionSeven.setBackgroundColor(accentColor)
        setupClickListeners()
        updateWeightValue()
    }

    private fun styleButtons() {
        // Initialize clickable buttons
        val accentColor = accentColor
        // The icon color mixes the accent with the interface color at a 0.4 ratio.
        val alphaColor = ContextCompat.getColor(requireContext(), R.color.F)
        val iconColor = ColoredImageButton.blendColors(accentColor, this.color, 0.4f)

        val pickerButton = getBinding().deleteButton
        pickerButton.setColorsWithAlpha(accentColor, alphaColor, 0.4f)
        pickerButton.setImageColor(iconColor)
        pickerButton.setOnClickListener { view ->
            this@WeightAndPlaceKeyboardDialog.openWeightPicker(
                this@WeightAndPlaceKeyboardDialog,
                view
            )
        }

        val portionsButton = getBinding().editButton
        portionsButton.setColorsWithAlpha(accentColor, alphaColor, 0.4f)
        portionsButton.setImageColor(iconColor)
        portionsButton.setOnClickListener { view ->
            this@WeightAndPlaceKeyboardDialog.openPortionDialog(
                this@WeightAndPlaceKeyboardDialog,
                view
            )
        }

        when {
            // In these modes, and in modes 5 to 8 below, neither hand-off button is shown, so only
            // modes outside both groups can open the picker or the portion dialog.
            dialogMode == 1 || dialogMode == 3 || dialogMode == 2 -> {
                pickerButton.visibility = View.GONE
                portionsButton.visibility = View.GONE

            }

            dialogMode == 5 || dialogMode == 7 || dialogMode == 8 || dialogMode == 6 -> {
                pickerButton.visibility = View.GONE
                portionsButton.visibility = View.GONE
            }
        }

        // Confirm and cancel go through onClick, which tells them apart by view id.
        val saveButton = getBinding().shareButton
        saveButton.setColorsWithAlpha(accentColor, alphaColor, 0.4f)
        saveButton.setImageColor(this.color)
        saveButton.setOnClickListener(this)

        val cancelButton = getBinding().addButton
        cancelButton.setColorsWithAlpha(accentColor, alphaColor, 0.4f)
        cancelButton.setImageColor(this.color)
        cancelButton.setOnClickListener(this)
    }

    private fun openWeightPicker(owner: WeightAndPlaceKeyboardDialog, view: View) {
        // Saves mode 0 in the settings store before switching to the other dialog.
        owner.appComponent.settingsStore.setDialogModePickerWeightAndPlace(0)

        val id = owner.requireArguments().getInt("id")
        val sqlDate = owner.requireArguments().getString("bundle.sql.date", "")
        val selectedProduct = owner.requireArguments().getSerializable("bundle.product") as Product?
        val editMode = owner.requireArguments().getInt("bundle.dialogMode.edit", 0)

        // The current amount, mode and meal are handed to the new dialog, and id, product and date
        // are copied from this dialog's own arguments.
        val dialog = FoodWeightDialog.newInstance(
            owner.calories, editMode, owner.mealType
        )
        // Passing on the same target means the new dialog's result reaches the fragment that
        // opened this one.
        dialog.setTargetFragment(owner.targetFragment, owner.targetRequestCode)

        val dialogArgs = dialog.arguments
        if (dialogArgs != null) {
            dialogArgs.putInt("id", id)
            dialogArgs.putSerializable("bundle.product", selectedProduct)
            dialogArgs.putString("bundle.sql.date", sqlDate)
        }

        // The new dialog is shown before this one dismisses, while this fragment still has its
        // parent fragment manager.
        dialog.show(owner.parentFragmentManager, "weight.and.place.picker.dialog")
        owner.dismiss()
    }

    private fun openPortionDialog(owner: WeightAndPlaceKeyboardDialog, view: View) {
        val portionDialog = PortionDialog.newInstance(owner.product)
        val cachedData = portionDialog.arguments
        if (cachedData != null) {
            cachedData.putString("bundle.sql.date", owner.date)
            // Use mode is 0 for dialog modes 0 to 3 and 1 for all others; for example, mode 5
            // gives 1.
            cachedData.putInt(
                "bundle.use.mode",
                if (owner.dialogMode == 0) 0 else if (owner.dialogMode == 1 || owner.dialogMode == 3 || owner.dialogMode == 2) 0 else 1
            )
        }

        portionDialog.show(owner.parentFragmentManager, "portion.dialog")
        owner.dismiss()
    }

    private fun setupClickListeners() {
        getBinding().labelFourteen.setOnClickListener(this)
        getBinding().labelEleven.setOnClickListener(this)
        getBinding().labelTen.setOnClickListener(this)
        getBinding().valueThree.setOnClickListener(this)
        getBinding().valueTwo.setOnClickListener(this)
        getBinding().valueOne.setOnClickListener(this)
        getBinding().labelNine.setOnClickListener(this)
        getBinding().labelEight.setOnClickListener(this)
        getBinding().labelTwo.setOnClickListener(this)
        getBinding().labelThree.setOnClickListener(this)
        getBinding().labelSeven.setOnClickListener(this)
        getBinding().titleText.setOnClickListener(this)
    }

    private fun updatePickerButton() {
        // Returns early once the fragment is detached, for example when called from
        // onActivityResult.
        if (!isAdded) return

        getBinding().sectionOne.setBackgroundColor(this.color)

        // In these modes the meal selector is hidden, so only modes 0 and 1, or values outside 0
        // to 8, let the user choose a meal.
        if (dialogMode == 2 || dialogMode == 3 || dialogMode == 4 || dialogMode == 5 || dialogMode == 6 || dialogMode == 7 || dialogMode == 8) {
            getBinding().sectionOne.visibility = View.GONE
            getBinding().labelOne.text = ""
            getBinding().labelOne.visibility = View.INVISIBLE
            getBinding().subtitleText.visibility = View.INVISIBLE
        } else {
            getBinding().sectionOne.setOnClickListener(this)
            val meal = mealEntries.findByName(this.mealType)
            if (eatenToday) {
                getBinding().labelOne.text = meal.displayName
                // cancel() can leave the label shrunk partway, so both scales are set back to 1
                // right after.
                pulseAnimator.cancel()
                getBinding().labelOne.scaleX = 1f
                getBinding().labelOne.scaleY = 1f
            } else {
                getBinding().labelOne.text = ">Выбрать<"
                // Each axis shrinks to 0.8 and back forever; with a duration of 1000 each way, one
                // full pulse takes two seconds.
                pulseAnimator.playTogether(
                    ObjectAnimator.ofFloat(
                        getBinding().labelOne,
                        View.SCALE_X,
                        1f,
                        0.8f
                    ).apply {
                        repeatMode = ObjectAnimator.REVERSE
                        repeatCount = ObjectAnimator.INFINITE
                    },
                    ObjectAnimator.ofFloat(getBinding().labelOne, View.SCALE_Y, 1f, 0.8f).apply {
                        repeatMode = ObjectAnimator.REVERSE
                        repeatCount = ObjectAnimator.INFINITE
                    })
                pulseAnimator.duration = 1000
                pulseAnimator.start()
            }
            // Texts longer than 20 characters get a fixed 20 sp size so they fit the row.
            if (getBinding().labelOne.text.toString().length > 20) getBinding().labelOne.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                20F
            )
        }
        getBinding().divider.setBackgroundColor(this.color)
    }

    private fun setupPortionViews() {
        val portions = getBinding().sectionSix
        // lineCount is only known after layout, so the alignment runs now if layout is done, or
        // else once on the next layout pass.
        if (portions.isLaidOut && !portions.isLayoutRequested) {
            var maxLines = 1
            // All name views get the line count of the tallest one so the portion rows line up;
            // for example, with counts 1, 2 and 1, each is set to 2.
            for (nameView in nameViews) {
                if (nameView!!.lineCount > maxLines) {
                    maxLines = nameView.lineCount
                }
            }
            for (nameView in nameViews) {
                nameView!!.setLines(maxLines)
            }
        } else {
            portions.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing the listener first means the alignment runs once and does not
                    // repeat on later layouts.
                    v.removeOnLayoutChangeListener(this)
                    var maxLines = 1
                    for (nameView in nameViews) {
                        if (nameView!!.lineCount > maxLines) {
                            maxLines = nameView.lineCount
                        }
                    }
                    for (nameView in nameViews) {
                        nameView!!.setLines(maxLines)
                    }
                }
            })
        }

        // Three rows are registered, so at most the first three entries in foodEntries can be
        // shown or tapped.
        clickableViews.add(getBinding().sectionThree)
        nameViews.add(getBinding().labelFour)
        valueViews.add(getBinding().valueFour)

        clickableViews.add(getBinding().sectionFive)
        nameViews.add(getBinding().labelSix)
        valueViews.add(getBinding().valueSix)

        clickableViews.add(getBinding().sectionFour)
        nameViews.add(getBinding().labelFive)
        valueViews.add(getBinding().valueFive)

        if (dialogMode == 1 || dialogMode == 3 || dialogMode == 2) {
            getBinding().sectionSix.visibility = View.GONE
        } else if (dialogMode == 5 || dialogMode == 7 || dialogMode == 8 || dialogMode == 6) {
            getBinding().sectionSix.visibility = View.GONE
        } else {
            val iterator = clickableViews.iterator()
            while (iterator.hasNext()) {
                iterator.next().setOnClickListener { view ->
                    this@WeightAndPlaceKeyboardDialog.onPortionClicked(
                        this@WeightAndPlaceKeyboardDialog,
                        view
                    )
                }
            }
        }
    }

    /**
     * Tapping a row adds one to that entry's count and resets every other entry to 0, so the
     * amount always comes from a single portion. For example, tapping a 150-weight row twice gives
     * count 2 and calories 300. Setting editing to false means the next digit starts a new number.
     */
    private fun onPortionClicked(owner: WeightAndPlaceKeyboardDialog, clicked: View) {
        owner.editing = false
        owner.calories = 0
        val index = owner.clickableViews.indexOf(clicked)
        val entries = owner.foodEntries.size
        for (n in 0 until entries) {
            val entry = owner.foodEntries[n]
            if (n == index) {
                entry.count++
            } else {
                entry.count = 0
            }
            owner.calories = owner.calories + entry.weight * entry.count
        }
        owner.updateSummary()
        owner.updateWeightValue()
    }

    private fun updateSummary() {
        val ounces = localizedResources.getString(R.string.K1)

        // The portion section appears only when there are entries and the mode is 0, 4 or a value
        // outside 1 to 8.
        if (foodEntries.size > 0 && dialogMode !in setOf(1, 2, 3, 5, 6, 7, 8)) {
            getBinding().sectionSix.visibility = View.VISIBLE

            val count = clickableViews.size
            for (n in 0 until count) {
                val clickable = clickableViews[n]

                // Rows beyond the number of entries are hidden; with two entries, the third row
                // becomes GONE.
                if (n < foodEntries.size) {
                    val entry = foodEntries[n]
                    val nameView = nameViews[n]
                    nameView!!.text = entry.name

                    val valueView = valueViews[n]
                    if (entry.count > 0) {
                        // A tapped entry shows its count and weight, for example "2 x  150" and
                        // then the unit text, in the interface color.
                        valueView!!.text =
                            entry.count.toString() + " x  " + entry.weight + " " + ounces
                        valueView.setTextColor(this.color)
                        nameView.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.x
                            )
                        )
                    } else {
                        valueView!!.text = entry.weight.toString() + " " + ounces
                        valueView.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.a
                            )
                        )
                        nameView.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.a
                            )
                        )
                    }
                } else {
                    clickable.visibility = View.GONE
                }
            }
        } else {
            getBinding().sectionSix.visibility = View.GONE
        }
    }

    private fun setLabels() {
        getBinding().subtitleText.text = localizedResources.getString(R.string.B)
        getBinding().labelTwelve.text = localizedResources.getString(R.string.y0)
    }

    /**
     * Only modes 0 to 3 compute the hint; other modes keep the text set by setLabels and only
     * recolor it.
     */
    private fun updateWeightHint() {
        val ounceHint = localizedResources.getString(R.string.b2)
        val hintView = getBinding().labelTwelve
        if (dialogMode == 0 || dialogMode == 1 || dialogMode == 2 || dialogMode == 3) {
            if (calories <= 0 || product.isEmptyNutrition()) {
                hintView.text = localizedResources.getString(R.string.y0)
            } else {
                // The product is scaled to the current amount, and the record's carbs value is
                // shown rounded by calorieFormat.
                val record = DiaryRecord(product)
                record.scaleToBasis(calories)
                hintView.text = calorieFormat.format(record.carbs.toDouble()) + " " + ounceHint
            }
        }
        hintView.setTextColor(this.color)
    }

    private fun updateWeightValue() {
        val weightView = getBinding().labelThirteen
        // Modes 2 and 6 add a "+ " prefix and modes 3 and 7 add a "- " prefix, only when the
        // amount is positive; for example, 250 in mode 3 shows "- 250" and 0 shows "0". Modes not
        // listed keep their old text.
        if (dialogMode == 2 || dialogMode == 6) {
            weightView.text = if (calories > 0) "+ $calories" else calories.toString()
        } else if (dialogMode == 3 || dialogMode == 7) {
            weightView.text = if (calories > 0) "- $calories" else calories.toString()
        } else {
            if (dialogMode == 0) {
                weightView.text = calories.toString()
            } else if (dialogMode == 4) {
                weightView.text = calories.toString()
            } else if (dialogMode == 1) {
                weightView.text = calories.toString()
            } else if (dialogMode == 5) {
                weightView.text = calories.toString()
            } else if (dialogMode == 8) {
                weightView.text = calories.toString()
            }
        }
        weightView.setTextColor(this.color)
        // The hint depends on the amount, so it is recomputed every time the amount is redrawn.
        updateWeightHint()
    }

    /**
     * Entries with weight 0 are removed, since tapping them would add nothing; this shifts later
     * entries up, so rows are paired with the remaining entries.
     */
    private fun removeEmptyEntries() {
        val iterator = foodEntries.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().weight == 0) {
                iterator.remove()
            }
        }
    }

    /**
     * Resets every portion count and redraws the rows, but leaves calories unchanged.
     */
    private fun resetEntries() {
        for (entry in foodEntries) {
            entry.count = 0
        }
        updateSummary()
    }

    private fun getBinding(): ScrollViewBinding {
        return binding!!
    }

    private fun loadProduct() {
        product = requireArguments().getSerializable("bundle.product") as Product

        val pieceLabel = localizedResources.getString(R.string.w2)
        // The two built-in entries come first, so they take the first rows ahead of any stored
        // portions.
        foodEntries.add(product.toMealEntry(pieceLabel))

        val weightLabel = localizedResources.getString(R.string.U2)
        foodEntries.add(product.toWeightEntry(weightLabel))

        // Stored portions come from the DAO for partner-database products and from the tare store
        // for all others.
        if (product.isPartnerDatabase()) {
            foodEntries.addAll(dataSource.portionDao.getPortionsByProduct(product))
        } else {
            foodEntries.addAll(appComponent.tareStore.getProductPortions(product))
        }

        removeEmptyEntries()
    }

    /**
     * A saved state wins over the arguments; both fall back to an amount of 0 and an empty meal
     * type.
     */
    private fun restoreState(savedState: Bundle?) {
        if (savedState != null) {
            calories = savedState.getInt("bundle.calorie", 0)
            updateWeightValue()
            this.mealType = savedState.getString("bundle.last.eating", "")
            return
        }

        calories = requireArguments().getInt("bundle.calorie", 0)
        updateWeightValue()
        this.mealType = requireArguments().getString("bundle.last.eating", "")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The color is read before the views are styled, since almost every step below uses
        // this.color.
        this.color = requireArguments().getInt("bundle.interface.color", color)

        binding = ScrollViewBinding.inflate(LayoutInflater.from(context))
        setLabels()
        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setView(getBinding().root)
        // restoreState draws the amount while product is still empty; applyTheme below draws it
        // again after loadProduct, so the hint uses the real product.
        restoreState(savedInstanceState)
        styleButtons()
        loadProduct()
        if (dialogMode == 0) {
            this.selectMealType()
        }
        applyTheme()
        updatePickerButton()
        // The portion lists must be filled before updateSummary, which reads them by index.
        setupPortionViews()
        updateSummary()

        val finalDialog = dialogBuilder.create()
        applyDimming(finalDialog)
        return finalDialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the endless pulse so it does not keep running on a view that is being released.
        pulseAnimator.cancel()
        binding = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 matches the meal picker opened from onClick, which returns the chosen
        // meal under "eating.id".
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            this.mealType = data!!.getStringExtra("eating.id")
            this.markEaten()
            updatePickerButton()
        }
    }

    override fun onClick(view: View) {
        val viewId = view.id

        if (viewId == R.id.Na) {
            // In mode 0, confirming is refused with a toast until a meal has been chosen.
            if (!this.eatenToday && dialogMode == 0) {
                Toast.makeText(context, "Нужно выбрать прием пищи", Toast.LENGTH_LONG).show()
                return
            }

            val selectedProduct = requireArguments().getSerializable("bundle.product") as Product?
            val result = Intent()
            result.putExtra("bundle.calorie", calories)
            result.putExtra("bundle.last.eating", this.mealType)
            result.putExtra("bundle.product", selectedProduct)
            result.putExtra("bundle.dialogMode.edit", dialogMode)
            result.putExtra("id", requireArguments().getInt("id", 0))
            // The result is delivered straight to the target fragment, so a target must have been set.
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, result)
            dismiss()
            return
        }

        // This id only closes the dialog and returns no result.
        if (viewId == R.id.Q1) {
            dismiss()
            return
        }

        if (viewId == R.id.K3) {
            val picker = EatingListDialog.newInstance()
            val dialogArgs = picker.arguments!!
            dialogArgs.putString("sql.date", this.date)
            // This fragment is the picker's target, so its choice comes back to onActivityResult
            // with code 100.
            picker.setTargetFragment(this, 100)
            picker.show(parentFragmentManager, "eating.dialog.fragment")
            return
        }

        if (viewId == R.id.Vd) {
            appendDigit(0)
            return
        }

        if (viewId == R.id.l8) {
            appendDigit(1)
            return
        }

        if (viewId == R.id.Ec) {
            appendDigit(2)
            return
        }

        if (viewId == R.id.cc) {
            appendDigit(3)
            return
        }

        if (viewId == R.id.u5) {
            appendDigit(4)
            return
        }

        if (viewId == R.id.k5) {
            appendDigit(5)
            return
        }

        if (viewId == R.id.yb) {
            appendDigit(6)
            return
        }

        if (viewId == R.id.rb) {
            appendDigit(7)
            return
        }

        if (viewId == R.id.T3) {
            appendDigit(8)
            return
        }

        if (viewId == R.id.M7) {
            appendDigit(9)
            return
        }

        // Multiplies a one- or two-digit amount by 100, so 5 becomes 500; 0 and amounts of 100 or
        // more are left as they are. The editing flag does not change, so a later digit still
        // appends.
        if (viewId == R.id.A3) {
            if (calories in 1..99) {
                calories = calories * 100
                updateWeightValue()
            }
            return
        }

        // Clearing resets the amount, the editing flag and all portion counts together.
        if (viewId == R.id.Aa) {
            calories = 0
            editing = false
            resetEntries()
            updateWeightValue()
        }
    }

    fun appendDigit(digit: Int) {
        // The first digit after a portion tap, a clear or opening the dialog starts a new number
        // from zero and clears the portion counts, so typed and tapped amounts never add together.
        // A refused digit (a leading 0) leaves the shown amount and the portions as they are.
        val newValue = (if (editing) calories else 0) * 10 + digit
        // A result above 9999 is refused as well, so the amount never goes past four digits; for
        // example, 999 followed by 1 gives 9991, while 1234 followed by 5 is refused.
        if (newValue in 1..9999) {
            if (!editing) resetEntries()
            editing = true
            calories = newValue
            updateWeightValue()
        }
    }

    override fun onStart() {
        super.onStart()


        // In portrait the window width is set to the full display width; in landscape the default
        // dialog width is kept.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            val dialog: Dialog? = getDialog()
            val displayMetrics = DisplayMetrics()
            requireActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics)
            val deviceWidth: Int = displayMetrics.widthPixels
            val window = dialog!!.getWindow()
            if (window != null) {

                val layoutParams = WindowManager.LayoutParams()
                layoutParams.copyFrom(window.getAttributes())
                layoutParams.width = (deviceWidth * 1.0f).toInt()
                window.setAttributes(layoutParams)
            }
        }
    }


    companion object {
        /**
         * Stores the mode, starting amount and meal type, and sets id to 0; the product and date
         * must be added to these arguments before the dialog is shown, because loadProduct casts
         * the product to a non-null type.
         */
        fun newInstance(
            foodWeight_: Int,
            dialogMode: Int,
            mealType_: String?
        ): WeightAndPlaceKeyboardDialog {
            val dialog = WeightAndPlaceKeyboardDialog()
            val args = Bundle()
            args.putInt("bundle.dialogMode.edit", dialogMode)
            args.putInt("bundle.calorie", foodWeight_)
            args.putString("bundle.last.eating", mealType_)
            args.putInt("id", 0)
            dialog.arguments = args
            return dialog
        }
    }
}
