/*
 * Runs a number-entry dialog: a keypad builds a value of up to four digits, which is shown with a
 * mode-dependent sign prefix and, in some modes, a kcal hint computed from the product passed in
 * the arguments. It can also show a meal row that opens a separate meal picker, and up to three
 * portion rows loaded from the product. onCreateDialog binds every view into one KeyboardViews
 * holder, restores the value and meal, loads the product and portions, and wires the listeners.
 * Key presses then flow through onClick into appendDigit or the reset and double-zero branches,
 * which refresh the display through updateCalorieViews and updatePortionViews. A meal chosen in
 * the picker comes back through onActivityResult and is shown by updateButtons. Save hands the
 * value, meal, product and mode straight to the target fragment's onActivityResult. The integer
 * mode decides which rows and buttons appear, and the update methods need views to be non-null,
 * which holds from onCreateDialog until onDestroyView.
 */
package unnamed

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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton
import java.text.DecimalFormat

/**
 * One onClick implementation serves save, cancel, the meal row and the twelve keypad keys (ten
 * digits, double zero and reset), told apart by view id. The picker button, the portions button
 * and the portion rows get their own listener objects, built with this fragment in onCreateDialog,
 * so their clicks never reach onClick here.
 */
class WeightAndPlaceDialog : MealDialogFragment(), View.OnClickListener {
    /**
     * The number being typed. appendDigit keeps it within 1..9999 and double zero lets it reach at
     * most 9900, while reset puts it back to 0. The value restored in onCreateDialog from the
     * saved state or the arguments is not range-checked, so it can start outside those bounds. On
     * save it is sent as "bundle.calorie", and onSaveInstanceState writes it under the same key.
     */
    var calorie = 0
    /**
     * False means the next accepted digit starts a new number instead of extending the shown one.
     * Example: the arguments preload 250 and entering is false; pressing 3 first sets calorie to
     * 0, then 0 * 10 + 3 gives 3, so the display reads 3, not 2503. It becomes true once a digit
     * is accepted and goes back to false only on reset.
     */
    var entering = false
    /**
     * Holds every bound view of the inflated layout. It is assigned in onCreateDialog and cleared
     * in onDestroyView, and the update methods read it with !!, so any call made while it is null
     * throws a NullPointerException.
     */
    var views: KeyboardViews? = null
    /**
     * A single AnimatorSet shared across calls to updateButtons. Because it is the same object,
     * the cancel in the meal-chosen branch stops a pulse that an earlier call started on the meal
     * value text.
     */
    val pulseAnimator = AnimatorSet()
    /**
     * Stays a default Product until onCreateDialog replaces it with the product converted from the
     * "bundle.product" argument. updateCalorieViews reads it to decide whether a kcal hint can be
     * computed.
     */
    var product = Product()
    /**
     * Filled in onCreateDialog in this order: the net portion, the serving portion, then the
     * serving or standard portions from a repository, with every zero-weight entry removed
     * afterwards. Index i in this list is shown in row i. The first accepted digit of a new number
     * and the reset key set every count back to 0.
     */
    val portions = ArrayList<PortionItem>()
    /**
     * portionRows, portionNames and portionWeights are parallel lists, index-aligned with each
     * other and with portions. onCreateDialog adds exactly three entries to each, one per layout
     * row, so row i, name i and weight i always belong together.
     */
    val portionRows = ArrayList<View>()
    val portionNames = ArrayList<TextView>()
    val portionWeights = ArrayList<TextView>()
    /**
     * The "0" pattern prints no fraction digits and uses '.' as the decimal symbol, so kcal values
     * appear as whole numbers. DecimalFormat rounds half-even by default: 123.6 prints "124",
     * while 122.5 prints "122".
     */
    val format = DecimalFormat("0", FormatUtils.symbols('.'))

    /**
     * Adds one keypad digit to calorie by shifting the current value one decimal place. It
     * refreshes the value and hint only when the result lands in range, so a rejected key leaves
     * calorie as it was and leaves entering unchanged.
     */
    fun appendDigit(digit: Int) {
        // At the start of a new number, the preloaded or previous value is dropped and every
        // portion count is cleared, so typing a number replaces any portion selection. The portion
        // rows are redrawn here, before the new digit is checked, so their counts disappear even
        // if that digit is then rejected.
        if (!entering) {
            calorie = 0
            for (portion in portions) {
                portion.count = 0
            }
            updatePortionViews()
        }
        // Worked example: calorie 12 and digit 7 give 12 * 10 + 7 = 127. Starting from 999, digit
        // 5 gives 9995, which is accepted; starting from 1000, digit 0 gives 10000, which fails
        // the range check below.
        val newCalorie = calorie * 10 + digit
        // The lower bound rejects a leading zero: on a fresh start calorie is 0, so digit 0 gives
        // 0, which is not accepted and entering stays false. The upper bound caps input at four
        // digits, because any fifth digit pushes the value to 10000 or more. Only an accepted
        // digit sets entering and refreshes the value and hint.
        if (newCalorie in 1..9999) {
            entering = true
            calorie = newCalorie
            updateCalorieViews()
        }
    }

    /**
     * Refreshes the meal row and the colour of the padding line. It is called at the end of
     * onCreateDialog and again from onActivityResult after the meal picker returns.
     */
    fun updateButtons() {
        // Stops before any view is touched while the fragment is not attached. updateCalorieViews
        // and updatePortionViews have no such check and rely on the caller.
        if (!isAdded) {
            return
        }
        // The destructuring declaration pulls every view out of the holder, but this method uses
        // only eatingLayout, eatingValueText, eatingHintText and paddingLine. It throws a
        // NullPointerException if views has been cleared.
        val (scrollView, buttonsLayout, cancelButton, doubleZeroButton, eatingHintText, eatingLayout, eatingValueText, eightButton, fiveButton, fourButton, nineButton, oneButton, paddingLine, pickerButton, portionOneLayout, portionOneNameText, portionOneWeightText, portionThreeLayout, portionThreeNameText, portionThreeWeightText, portionTwoLayout, portionTwoNameText, portionTwoWeightText, portionsLayout, portionsButton, resetButton, saveButton, scrollContainer, sevenButton, sixButton, threeButton, twoButton, weightHintText, weightValueText, zeroButton) = views!!
        // The background colour is applied before the mode check, so it is set even in the modes
        // that then remove the row with GONE.
        eatingLayout.setBackgroundColor(interfaceColor)
        val currentMode = mode
        // Modes 2 through 8 take seven identical branches: the meal row is removed, its value text
        // is cleared, and both the value and hint texts are made invisible. Mode 0, mode 1 and any
        // value outside 2..8 reach the final else branch, which shows and wires up the meal row.
        if (currentMode == 2) {
            eatingLayout.visibility = View.GONE
            eatingValueText.text = ""
            eatingValueText.visibility = View.INVISIBLE
            eatingHintText.visibility = View.INVISIBLE
        } else if (currentMode == 3) {
            eatingLayout.visibility = View.GONE
            eatingValueText.text = ""
            eatingValueText.visibility = View.INVISIBLE
            eatingHintText.visibility = View.INVISIBLE
        } else if (currentMode == 4) {
            eatingLayout.visibility = View.GONE
            eatingValueText.text = ""
            eatingValueText.visibility = View.INVISIBLE
            eatingHintText.visibility = View.INVISIBLE
        } else if (currentMode == 5) {
            eatingLayout.visibility = View.GONE
            eatingValueText.text = ""
            eatingValueText.visibility = View.INVISIBLE
            eatingHintText.visibility = View.INVISIBLE
        } else if (currentMode == 6) {
            eatingLayout.visibility = View.GONE
            eatingValueText.text = ""
            eatingValueText.visibility = View.INVISIBLE
            eatingHintText.visibility = View.INVISIBLE
        } else if (currentMode == 7) {
            eatingLayout.visibility = View.GONE
            eatingValueText.text = ""
            eatingValueText.visibility = View.INVISIBLE
            eatingHintText.visibility = View.INVISIBLE
        } else if (currentMode == 8) {
            eatingLayout.visibility = View.GONE
            eatingValueText.text = ""
            eatingValueText.visibility = View.INVISIBLE
            eatingHintText.visibility = View.INVISIBLE
        } else {
            // Only in this branch does the meal row get a click listener. A tap reaches onClick,
            // which opens EatingDialogFragment, and the choice later returns through
            // onActivityResult.
            eatingLayout.setOnClickListener(this)
            // The meal is looked up from lastEatingTime on every call, but its display name is
            // used only when a meal counts as chosen.
            val mealTime = adapter.getMeal(lastEatingTime)
            // With a meal chosen, its name replaces the prompt and the pulse is stopped.
            // Cancelling an animator leaves the view at whatever scale it had reached, so both
            // scales are set back to 1 explicitly; without that the name could stay shrunk at up
            // to 0.8.
            if (mealActivated) {
                eatingValueText.text = mealTime.displayName()
                pulseAnimator.cancel()
                eatingValueText.scaleX = 1f
                eatingValueText.scaleY = 1f
            } else {
                // With no meal chosen yet, a fixed prompt text is shown and made to pulse until a
                // meal is picked.
                eatingValueText.text = ">Выбрать<"
                // Each animator scales the text from 1 down to 0.8 and back without end, because
                // REVERSE flips direction on each repeat and INFINITE never stops. The set's
                // duration of 1000 ms applies to each child, so one shrink takes 1000 ms and a
                // full shrink-and-grow cycle takes 2000 ms.
                val scaleXAnimator: ValueAnimator =
                    ObjectAnimator.ofFloat(eatingValueText, View.SCALE_X, 1f, 0.8f)
                scaleXAnimator.repeatMode = ValueAnimator.REVERSE
                scaleXAnimator.repeatCount = ValueAnimator.INFINITE
                val scaleYAnimator: ValueAnimator =
                    ObjectAnimator.ofFloat(eatingValueText, View.SCALE_Y, 1f, 0.8f)
                scaleYAnimator.repeatMode = ValueAnimator.REVERSE
                scaleYAnimator.repeatCount = ValueAnimator.INFINITE
                // The two axis animators are added to the shared set so they start together and
                // can be cancelled together by the meal-chosen branch.
                pulseAnimator.playTogether(scaleXAnimator, scaleYAnimator)
                pulseAnimator.duration = 1000
                pulseAnimator.start()
            }
            // The length is checked on the text just assigned, whether that is a meal name or the
            // prompt. A text longer than 20 characters is dropped to 20sp. This method never
            // enlarges the text again, so a later, shorter name keeps the reduced size.
            if (eatingValueText.text.toString().length > 20) {
                eatingValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            }
        }
        // Like the meal row background, the padding line takes interfaceColor on every call,
        // regardless of mode.
        paddingLine.setBackgroundColor(interfaceColor)
    }

    /**
     * Fills the portion rows. A selected portion shows "count x  weight" followed by the gram
     * label, in interfaceColor. For example, count 2 and weight 150 give "2 x  150 " plus
     * R.string.g. An unselected portion shows only the weight, in grey. With no portions at all,
     * or in the modes that hide the list (1, 2, 3, 5, 6, 7, 8), the whole section is hidden.
     */
    fun updatePortionViews() {
        // The gram label is read once and reused for every row.
        val gramsLabel = hostContext.getString(R.string.g)
        val portionCount = portions.size
        // Needs views to be non-null; only the portion section and the three parallel lists are
        // used afterwards.
        val (scrollView, buttonsLayout, cancelButton, doubleZeroButton, eatingHintText, eatingLayout, eatingValueText, eightButton, fiveButton, fourButton, nineButton, oneButton, paddingLine, pickerButton, portionOneLayout, portionOneNameText, portionOneWeightText, portionThreeLayout, portionThreeNameText, portionThreeWeightText, portionTwoLayout, portionTwoNameText, portionTwoWeightText, portionsLayout, portionsButton, resetButton, saveButton, scrollContainer, sevenButton, sixButton, threeButton, twoButton, weightHintText, weightValueText, zeroButton) = views!!
        // The set lists the modes that hide the section, so mode 0, mode 4 and any value outside
        // 1..8 show the list, provided at least one portion survived loading.
        if (portionCount > 0 && mode !in setOf(1, 2, 3, 5, 6, 7, 8)) {
            portionsLayout.visibility = View.VISIBLE
            // The loop runs over the rows rather than the portions, so at most three portions are
            // ever displayed. Any portion at index 3 or above has no row and is not shown.
            for (i in portionRows.indices) {
                val row = portionRows[i]
                // A row is filled only when a portion exists at its index. Example: with two
                // portions left after zero-weight removal, rows 0 and 1 are filled and row 2 is
                // removed.
                if (i < portions.size) {
                    val portion = portions[i]
                    portionNames[i].text = portion.name
                    val weightText = portionWeights[i]
                    val count = portion.count
                    val weight = portion.weight
                    // A positive count marks the portion as selected. In that case the name
                    // switches to a darker grey resource while the weight takes interfaceColor;
                    // unselected rows draw both texts in the lighter grey resource.
                    if (count > 0) {
                        weightText.text = "$count x  $weight $gramsLabel"
                        weightText.setTextColor(interfaceColor)
                        portionNames[i].setTextColor(ContextCompat.getColor(requireContext(), R.color.five_grey))
                    } else {
                        weightText.text = "$weight $gramsLabel"
                        weightText.setTextColor(ContextCompat.getColor(requireContext(), R.color.a_grey))
                        portionNames[i].setTextColor(ContextCompat.getColor(requireContext(), R.color.a_grey))
                    }
                } else {
                    // Rows without a portion are set to GONE, and nothing in this method sets a
                    // row back to VISIBLE.
                    row.visibility = View.GONE
                }
            }
        } else {
            // Removing the whole section with GONE also frees its space in the dialog layout.
            portionsLayout.visibility = View.GONE
        }
    }

    /**
     * Writes the typed value and, in modes 0 to 3, the kcal hint. It is called after every change
     * to calorie. It has no attachment check and reads views with !!, so it may only run while the
     * views are bound.
     */
    fun updateCalorieViews() {
        val (scrollView, buttonsLayout, cancelButton, doubleZeroButton, eatingHintText, eatingLayout, eatingValueText, eightButton, fiveButton, fourButton, nineButton, oneButton, paddingLine, pickerButton, portionOneLayout, portionOneNameText, portionOneWeightText, portionThreeLayout, portionThreeNameText, portionThreeWeightText, portionTwoLayout, portionTwoNameText, portionTwoWeightText, portionsLayout, portionsButton, resetButton, saveButton, scrollContainer, sevenButton, sixButton, threeButton, twoButton, weightHintText, weightValueText, zeroButton) = views!!
        val weightText = weightValueText
        // The mode is widened to Long only for the comparisons below; the values compared are the
        // same small integers used elsewhere.
        val order = mode.toLong()
        // Modes 2 and 6 prefix a positive value with "+ " through PrefixFormat. A value of 0 is
        // printed as plain "0" with no sign, because the prefix is applied only when calorie is
        // greater than 0.
        if (order == 2L) {
            weightText.text = if (calorie > 0) PrefixFormat.withPrefix(calorie, "+ ") else calorie.toString()
        } else if (order == 6L) {
            weightText.text = if (calorie > 0) PrefixFormat.withPrefix(calorie, "+ ") else calorie.toString()
        } else if (order == 3L) {
            weightText.text = if (calorie > 0) PrefixFormat.withPrefix(calorie, "- ") else calorie.toString()
        } else if (order == 7L) {
            weightText.text = if (calorie > 0) PrefixFormat.withPrefix(calorie, "- ") else calorie.toString()
        } else if (order == 0L) {
            weightText.text = calorie.toString()
        } else if (order == 4L) {
            weightText.text = calorie.toString()
        } else if (order == 1L) {
            weightText.text = calorie.toString()
        } else if (order == 5L) {
            weightText.text = calorie.toString()
        } else if (order == 8L) {
            weightText.text = calorie.toString()
        }
        // The value colour is applied after the text in every mode, including when no branch above
        // matched.
        weightText.setTextColor(interfaceColor)
        // The kcal label is fetched on each call but used only by the hint branch below.
        val shortcutLabel = hostContext.getString(R.string.kcalShortcut)
        val weightHintText1 = weightHintText
        val hintMode = mode
        // The hint is recomputed only in modes 0 to 3. In modes 4 to 8 it keeps whatever text was
        // last set, which after onCreateDialog is the title string.
        if (hintMode == 0 || hintMode == 1 || hintMode == 2 || hintMode == 3) {
            // A kcal figure is shown only for a positive value and a product that does not report
            // itself as unknown. A FoodItem is built from the product, scaled by calorie, and its
            // calories are printed through format as a whole number. Example: if the scaled
            // calories come out at 187.4, the hint reads "187" followed by a space and the kcal
            // label.
            if (calorie > 0 && !product.isUnknown()) {
                val foodItem = FoodItem(product)
                foodItem.scale(calorie)
                ViewText.setCaloriesText(format.format(foodItem.calories), " ", shortcutLabel, weightHintText1)
            } else {
                // With a value of 0, or an unknown product, the hint falls back to the same title
                // string that onCreateDialog sets.
                weightHintText1.text = hostContext.getString(R.string.TitleWeightAndPlaceDF)
            }
        }
        // Colouring follows the text so the hint stays in interfaceColor whichever text it now
        // shows.
        weightHintText1.setTextColor(interfaceColor)
    }

    /**
     * Receives the meal choice from the EatingDialogFragment that onClick starts with request code
     * 100. Other request codes and non-OK results are ignored. On an OK result the intent is
     * dereferenced with !!, so a null data intent would throw.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            // getStringExtra returns null when the "eating.id" extra is absent, and that null is
            // stored as lastEatingTime.
            lastEatingTime = data!!.getStringExtra("eating.id")
            // The meal is marked before updateButtons runs, so the refresh sees the new state and
            // replaces the pulsing prompt with the meal name.
            markMealActivated()
            updateButtons()
        }
    }

    /**
     * Dispatches on the clicked view's id. Each branch handles one key or button, and an id
     * matching no branch is ignored.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.saveButton) {
            // A meal is required only in mode 0. In that case a long toast with fixed text is
            // shown and the method returns, leaving the dialog open with the value intact. Every
            // other mode saves without a meal.
            if (!mealActivated && mode == 0) {
                Toast.makeText(requireContext(), "Нужно выбрать прием пищи", Toast.LENGTH_LONG)
                    .show()
                return
            }
            // The product argument is read again and passed back as received. The nullable cast
            // means a missing argument yields a null extra instead of an exception here.
            val productArg = requireArguments().getSerializable("bundle.product") as FoodEntry?
            val intent = Intent()
            // The extras carry the typed value, the meal id, the product, the mode under
            // "bundle.dialogMode.edit", and the caller's "id" argument, which defaults to 0. The
            // receiving fragment must read them under these same keys.
            intent.putExtra("bundle.calorie", calorie)
            intent.putExtra("bundle.last.eating", lastEatingTime)
            intent.putExtra("bundle.product", productArg)
            intent.putExtra("bundle.dialogMode.edit", mode)
            intent.putExtra("id", requireArguments().getInt("id", 0))
            // The result is delivered by calling the target fragment's onActivityResult directly
            // with the stored request code. The !! requires the caller to have set a target
            // fragment. dismiss follows the delivery, so the receiver runs while this dialog is
            // still showing.
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
            dismiss()
        } else if (id == R.id.cancelButton) {
            // Cancel closes the dialog without calling the target, so the caller receives no
            // result at all.
            dismiss()
        } else if (id == R.id.eatingLayout) {
            // Opens the meal picker on top of this dialog. arguments!! relies on newInstance
            // having created an arguments bundle, to which the date is added under "sql.date".
            // Targeting this fragment with code 100 routes the picker's result back to
            // onActivityResult above.
            val eatingDialog = EatingDialogFragment.newInstance()
            val eatingArguments = eatingDialog.arguments!!
            eatingArguments.putString("sql.date", getSqlDate())
            eatingDialog.setTargetFragment(this, 100)
            eatingDialog.show(parentFragmentManager, "eating.dialog.fragment")
        } else if (id == R.id.zero) {
            // Each digit key maps to its own value, and all range and fresh-start handling lives
            // in appendDigit.
            appendDigit(0)
        } else if (id == R.id.one) {
            appendDigit(1)
        } else if (id == R.id.two) {
            appendDigit(2)
        } else if (id == R.id.three) {
            appendDigit(3)
        } else if (id == R.id.four) {
            appendDigit(4)
        } else if (id == R.id.five) {
            appendDigit(5)
        } else if (id == R.id.six) {
            appendDigit(6)
        } else if (id == R.id.seven) {
            appendDigit(7)
        } else if (id == R.id.eight) {
            appendDigit(8)
        } else if (id == R.id.nine) {
            appendDigit(9)
        } else if (id == R.id.doubleZero) {
            // Appends two zeros only while the value is 1..99, so the result never exceeds 9900.
            // Example: 25 becomes 2500, while 100 is left alone because 10000 would exceed the
            // cap. Unlike appendDigit, this branch neither checks nor sets entering and leaves
            // portion counts untouched. So a preloaded 50 with entering false becomes 5000, and
            // the next digit still starts a new number.
            if (calorie in 1..99) {
                calorie *= 100
                updateCalorieViews()
            }
        } else if (id == R.id.reset) {
            // Reset returns everything to a fresh start: value 0, entering false so the next digit
            // begins a new number, and every portion count cleared. Both the portion rows and the
            // value are then redrawn.
            calorie = 0
            entering = false
            for (portion in portions) {
                portion.count = 0
            }
            updatePortionViews()
            updateCalorieViews()
        }
    }

    /**
     * Builds the dialog in a fixed order. It binds all views, restores the value and meal, colours
     * and wires the buttons, loads the product and portions, fills the parallel row lists, then
     * refreshes everything. Any layout id that cannot be found ends at the error report at the
     * bottom instead of returning a dialog.
     */
    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The interface colour comes from the arguments, keeping the current value as the default.
        // It is set first because every later colouring step reads it.
        interfaceColor =
            requireArguments().getInt("bundle.interface.color", interfaceColor)
        // The layout is inflated with no parent because its root is handed to the AlertDialog
        // builder further down.
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.weight_and_place_keyboard_dialog, null, false)
        // i always holds the id of the lookup in progress. When a lookup returns null, control
        // falls out of the nested ifs and the error report at the end names that id.
        var i = R.id.buttons
        val buttonsLayout = ViewBindings.findChildViewById(view, i) as RelativeLayout?
        if (buttonsLayout != null) {
            i = R.id.cancelButton
            val cancelButton = ViewBindings.findChildViewById(view, i) as ColoredImageButton?
            if (cancelButton != null) {
                i = R.id.doubleZero
                val doubleZeroButton = ViewBindings.findChildViewById(view, i) as TextView?
                if (doubleZeroButton != null) {
                    i = R.id.eatingHint
                    val eatingHintText = ViewBindings.findChildViewById(view, i) as TextView?
                    if (eatingHintText != null) {
                        i = R.id.eatingLayout
                        val eatingLayout = ViewBindings.findChildViewById(view, i) as LinearLayout?
                        if (eatingLayout != null) {
                            i = R.id.eatingValue
                            val eatingTextView = ViewBindings.findChildViewById(view, i) as TextView?
                            if (eatingTextView != null) {
                                i = R.id.eight
                                val eight = ViewBindings.findChildViewById(view, i) as TextView?
                                if (eight != null) {
                                    i = R.id.five
                                    val five = ViewBindings.findChildViewById(view, i) as TextView?
                                    if (five != null) {
                                        i = R.id.four
                                        val four = ViewBindings.findChildViewById(view, i) as TextView?
                                        if (four != null) {
                                            i = R.id.keyboardLayout
                                            // The keyboard container is only checked for presence
                                            // and is not kept; the weight layout further down is
                                            // treated the same way.
                                            if ((ViewBindings.findChildViewById(view, i) as LinearLayout?) != null) {
                                                i = R.id.nine
                                                val nine = ViewBindings.findChildViewById(view, i) as TextView?
                                                if (nine != null) {
                                                    i = R.id.one
                                                    val one = ViewBindings.findChildViewById(view, i) as TextView?
                                                    if (one != null) {
                                                        i = R.id.paddingLine
                                                        val paddingLine = ViewBindings.findChildViewById<View>(view, i)
                                                        if (paddingLine != null) {
                                                            i = R.id.pickerButton
                                                            val pickerButton =
                                                                ViewBindings.findChildViewById(view, i) as ColoredImageButton?
                                                            if (pickerButton != null) {
                                                                i = R.id.portionOne
                                                                val portionOne =
                                                                    ViewBindings.findChildViewById(view, i) as LinearLayout?
                                                                if (portionOne != null) {
                                                                    i = R.id.portionOneName
                                                                    val portionOne_name =
                                                                        ViewBindings.findChildViewById(view, i) as TextView?
                                                                    if (portionOne_name != null) {
                                                                        i = R.id.portionOneWeight
                                                                        val portionOne_weight =
                                                                            ViewBindings.findChildViewById(view, i) as TextView?
                                                                        if (portionOne_weight != null) {
                                                                            i = R.id.portionThree
                                                                            val portionThree =
                                                                                ViewBindings.findChildViewById(view, i) as LinearLayout?
                                                                            if (portionThree != null) {
                                                                                i =
                                                                                    R.id.portionThreeName
                                                                                val portionThree_name =
                                                                                    ViewBindings.findChildViewById(view, i) as TextView?
                                                                                if (portionThree_name != null) {
                                                                                    i =
                                                                                        R.id.portionThreeWeight
                                                                                    val portionThree_weight =
                                                                                        ViewBindings.findChildViewById(view, i) as TextView?
                                                                                    if (portionThree_weight != null) {
                                                                                        i =
                                                                                            R.id.portionTwo
                                                                                        val portionTwo =
                                                                                            ViewBindings.findChildViewById(view, i) as LinearLayout?
                                                                                        if (portionTwo != null) {
                                                                                            i =
                                                                                                R.id.portionTwoName
                                                                                            val portionTwo_name =
                                                                                                ViewBindings.findChildViewById(view, i) as TextView?
                                                                                            if (portionTwo_name != null) {
                                                                                                i =
                                                                                                    R.id.portionTwoWeight
                                                                                                val portionTwo_weight =
                                                                                                    ViewBindings.findChildViewById(view, i) as TextView?
                                                                                                if (portionTwo_weight != null) {
                                                                                                    i =
                                                                                                        R.id.portions
                                                                                                    val portionsLayout =
                                                                                                        ViewBindings.findChildViewById(view, i) as LinearLayout?
                                                                                                    if (portionsLayout != null) {
                                                                                                        i =
                                                                                                            R.id.portionsButton
                                                                                                        val portionsButton =
                                                                                                            ViewBindings.findChildViewById(view, i) as ColoredImageButton?
                                                                                                        if (portionsButton != null) {
                                                                                                            i =
                                                                                                                R.id.reset
                                                                                                            val resetButton =
                                                                                                                ViewBindings.findChildViewById(view, i) as TextView?
                                                                                                            if (resetButton != null) {
                                                                                                                i =
                                                                                                                    R.id.saveButton
                                                                                                                val saveButton =
                                                                                                                    ViewBindings.findChildViewById(view, i) as ColoredImageButton?
                                                                                                                if (saveButton != null) {
                                                                                                                    i =
                                                                                                                        R.id.scrollContainer
                                                                                                                    val scrollContainer =
                                                                                                                        ViewBindings.findChildViewById(view, i) as LinearLayout?
                                                                                                                    if (scrollContainer != null) {
                                                                                                                        i =
                                                                                                                            R.id.seven
                                                                                                                        val seven =
                                                                                                                            ViewBindings.findChildViewById(view, i) as TextView?
                                                                                                                        if (seven != null) {
                                                                                                                            i =
                                                                                                                                R.id.six
                                                                                                                            val six =
                                                                                                                                ViewBindings.findChildViewById(view, i) as TextView?
                                                                                                                            if (six != null) {
                                                                                                                                i =
                                                                                                                                    R.id.three
                                                                                                                                val three =
                                                                                                                                    ViewBindings.findChildViewById(view, i) as TextView?
                                                                                                                                if (three != null) {
                                                                                                                                    i =
                                                                                                                                        R.id.two
                                                                                                                                    val two =
                                                                                                                                        ViewBindings.findChildViewById(view, i) as TextView?
                                                                                                                                    if (two != null) {
                                                                                                                                        i =
                                                                                                                                            R.id.weightHint
                                                                                                                                        val weightHintText =
                                                                                                                                            ViewBindings.findChildViewById(view, i) as TextView?
                                                                                                                                        if (weightHintText != null) {
                                                                                                                                            i =
                                                                                                                                                R.id.weightLayout
                                                                                                                                            if ((ViewBindings.findChildViewById(view, i) as LinearLayout?) != null
                                                                                                                                            ) {
                                                                                                                                                i =
                                                                                                                                                    R.id.weightValue
                                                                                                                                                val weightValueText =
                                                                                                                                                    ViewBindings.findChildViewById(view, i) as TextView?
                                                                                                                                                if (weightValueText != null) {
                                                                                                                                                    i =
                                                                                                                                                        R.id.zero
                                                                                                                                                    val zero =
                                                                                                                                                        ViewBindings.findChildViewById(view, i) as TextView?
                                                                                                                                                    if (zero != null) {
                                                                                                                                                        // The layout root is cast to ScrollView and would
                                                                                                                                                        // throw a ClassCastException if the root were some
                                                                                                                                                        // other view type.
                                                                                                                                                        val scrollView =
                                                                                                                                                            view as ScrollView
                                                                                                                                                        // The holder is stored before any helper is called,
                                                                                                                                                        // because updateCalorieViews, updateButtons and
                                                                                                                                                        // updatePortionViews all read the field with !!.
                                                                                                                                                        views =
                                                                                                                                                            KeyboardViews(
                                                                                                                                                                scrollView,
                                                                                                                                                                buttonsLayout,
                                                                                                                                                                cancelButton,
                                                                                                                                                                doubleZeroButton,
                                                                                                                                                                eatingHintText,
                                                                                                                                                                eatingLayout,
                                                                                                                                                                eatingTextView,
                                                                                                                                                                eight,
                                                                                                                                                                five,
                                                                                                                                                                four,
                                                                                                                                                                nine,
                                                                                                                                                                one,
                                                                                                                                                                paddingLine,
                                                                                                                                                                pickerButton,
                                                                                                                                                                portionOne,
                                                                                                                                                                portionOne_name,
                                                                                                                                                                portionOne_weight,
                                                                                                                                                                portionThree,
                                                                                                                                                                portionThree_name,
                                                                                                                                                                portionThree_weight,
                                                                                                                                                                portionTwo,
                                                                                                                                                                portionTwo_name,
                                                                                                                                                                portionTwo_weight,
                                                                                                                                                                portionsLayout,
                                                                                                                                                                portionsButton,
                                                                                                                                                                resetButton,
                                                                                                                                                                saveButton,
                                                                                                                                                                scrollContainer,
                                                                                                                                                                seven,
                                                                                                                                                                six,
                                                                                                                                                                three,
                                                                                                                                                                two,
                                                                                                                                                                weightHintText,
                                                                                                                                                                weightValueText,
                                                                                                                                                                zero
                                                                                                                                                            )
                                                                                                                                                        // This local non-null copy shadows the field for the
                                                                                                                                                        // rest of the method, so the view accesses below
                                                                                                                                                        // need no !!.
                                                                                                                                                        val views =
                                                                                                                                                            views!!
                                                                                                                                                        // Both hint texts start from their titles. In modes
                                                                                                                                                        // 0 to 3, updateCalorieViews may later replace the
                                                                                                                                                        // weight hint with a kcal figure.
                                                                                                                                                        eatingHintText.text =
                                                                                                                                                            hostContext.getString(
                                                                                                                                                                R.string.EatingName
                                                                                                                                                            )
                                                                                                                                                        weightHintText.text =
                                                                                                                                                            hostContext.getString(
                                                                                                                                                                R.string.TitleWeightAndPlaceDF
                                                                                                                                                            )
                                                                                                                                                        // The builder takes the activity as its context and
                                                                                                                                                        // receives the inflated ScrollView as its content.
                                                                                                                                                        val builder =
                                                                                                                                                            AlertDialog.Builder(
                                                                                                                                                                requireActivity()
                                                                                                                                                            )
                                                                                                                                                        builder.setView(
                                                                                                                                                            views.scrollView
                                                                                                                                                        )
                                                                                                                                                        // A saved state takes priority over the arguments,
                                                                                                                                                        // so after recreation the value and meal the user
                                                                                                                                                        // last had are restored. Both sources default to 0
                                                                                                                                                        // and an empty string when a key is absent.
                                                                                                                                                        if (savedInstanceState != null) {
                                                                                                                                                            calorie =
                                                                                                                                                                savedInstanceState.getInt(
                                                                                                                                                                    "bundle.calorie",
                                                                                                                                                                    0
                                                                                                                                                                )
                                                                                                                                                            // This refresh runs before the product argument is
                                                                                                                                                            // loaded further down, so any hint it computes uses
                                                                                                                                                            // the product field as it stands at that moment. The
                                                                                                                                                            // refresh near the end of this method recomputes it
                                                                                                                                                            // with the loaded product.
                                                                                                                                                            updateCalorieViews()
                                                                                                                                                            lastEatingTime =
                                                                                                                                                                savedInstanceState.getString(
                                                                                                                                                                    "bundle.last.eating",
                                                                                                                                                                    ""
                                                                                                                                                                )
                                                                                                                                                        } else {
                                                                                                                                                            calorie =
                                                                                                                                                                requireArguments().getInt(
                                                                                                                                                                    "bundle.calorie",
                                                                                                                                                                    0
                                                                                                                                                                )
                                                                                                                                                            updateCalorieViews()
                                                                                                                                                            lastEatingTime =
                                                                                                                                                                requireArguments().getString(
                                                                                                                                                                    "bundle.last.eating",
                                                                                                                                                                    ""
                                                                                                                                                                )
                                                                                                                                                        }
                                                                                                                                                        // The button background is built from secondaryColor
                                                                                                                                                        // and a fixed pressed-state grey, and the same pair
                                                                                                                                                        // is used for all four round buttons.
                                                                                                                                                        val primary =
                                                                                                                                                            secondaryColor
                                                                                                                                                        val pressed =
                                                                                                                                                            ContextCompat.getColor(
                                                                                                                                                                requireContext(),
                                                                                                                                                                R.color.grey_icon_background_pressed
                                                                                                                                                            )
                                                                                                                                                        // defaultIcon is read from ColoredImageButton here
                                                                                                                                                        // but is not passed to any of the buttons below.
                                                                                                                                                        val defaultIcon =
                                                                                                                                                            ColoredImageButton.DEFAULT_STATE
                                                                                                                                                        // The icon color is a 0.4 blend of secondaryColor and
                                                                                                                                                        // interfaceColor, computed by ColorBlender.
                                                                                                                                                        val primaryIcon =
                                                                                                                                                            ColorBlender.blend(
                                                                                                                                                                0.4f,
                                                                                                                                                                secondaryColor,
                                                                                                                                                                interfaceColor
                                                                                                                                                            )
                                                                                                                                                        // The picker and portions buttons share the blended
                                                                                                                                                        // icon colour and have their own listener objects,
                                                                                                                                                        // built with this fragment, instead of onClick.
                                                                                                                                                        views.pickerButton.setButtonColorsWithRatio(
                                                                                                                                                            0.4f,
                                                                                                                                                            primary,
                                                                                                                                                            pressed
                                                                                                                                                        )
                                                                                                                                                        views.pickerButton.setImageColor(
                                                                                                                                                            primaryIcon
                                                                                                                                                        )
                                                                                                                                                        views.pickerButton.setOnClickListener(
                                                                                                                                                            PickerButtonClickListener(
                                                                                                                                                                this
                                                                                                                                                            )
                                                                                                                                                        )
                                                                                                                                                        views.portionsButton.setButtonColorsWithRatio(
                                                                                                                                                            0.4f,
                                                                                                                                                            primary,
                                                                                                                                                            pressed
                                                                                                                                                        )
                                                                                                                                                        views.portionsButton.setImageColor(
                                                                                                                                                            primaryIcon
                                                                                                                                                        )
                                                                                                                                                        views.portionsButton.setOnClickListener(
                                                                                                                                                            KeyboardPortionsButtonListener(
                                                                                                                                                                this
                                                                                                                                                            )
                                                                                                                                                        )
                                                                                                                                                        val mode =
                                                                                                                                                            mode
                                                                                                                                                        // Modes 1, 2, 3, 5, 6, 7 and 8 remove both the
                                                                                                                                                        // picker and the portions button. Mode 0, mode 4 and
                                                                                                                                                        // any other value keep them visible.
                                                                                                                                                        if (mode == 1 || mode == 3 || mode == 2) {
                                                                                                                                                            views.pickerButton.visibility =
                                                                                                                                                                View.GONE
                                                                                                                                                            views.portionsButton.visibility =
                                                                                                                                                                View.GONE
                                                                                                                                                        } else if (mode == 5) {
                                                                                                                                                            views.pickerButton.visibility =
                                                                                                                                                                View.GONE
                                                                                                                                                            views.portionsButton.visibility =
                                                                                                                                                                View.GONE
                                                                                                                                                        } else if (mode == 7) {
                                                                                                                                                            views.pickerButton.visibility =
                                                                                                                                                                View.GONE
                                                                                                                                                            views.portionsButton.visibility =
                                                                                                                                                                View.GONE
                                                                                                                                                        } else if (mode == 8) {
                                                                                                                                                            views.pickerButton.visibility =
                                                                                                                                                                View.GONE
                                                                                                                                                            views.portionsButton.visibility =
                                                                                                                                                                View.GONE
                                                                                                                                                        } else if (mode == 6) {
                                                                                                                                                            views.pickerButton.visibility =
                                                                                                                                                                View.GONE
                                                                                                                                                            views.portionsButton.visibility =
                                                                                                                                                                View.GONE
                                                                                                                                                        }
                                                                                                                                                        // Save and cancel draw their icons in interfaceColor
                                                                                                                                                        // rather than the blend, and both report to onClick.
                                                                                                                                                        views.saveButton.setButtonColorsWithRatio(
                                                                                                                                                            0.4f,
                                                                                                                                                            primary,
                                                                                                                                                            pressed
                                                                                                                                                        )
                                                                                                                                                        views.saveButton.setImageColor(
                                                                                                                                                            interfaceColor
                                                                                                                                                        )
                                                                                                                                                        views.saveButton.setOnClickListener(
                                                                                                                                                            this
                                                                                                                                                        )
                                                                                                                                                        views.cancelButton.setButtonColorsWithRatio(
                                                                                                                                                            0.4f,
                                                                                                                                                            primary,
                                                                                                                                                            pressed
                                                                                                                                                        )
                                                                                                                                                        views.cancelButton.setImageColor(
                                                                                                                                                            interfaceColor
                                                                                                                                                        )
                                                                                                                                                        views.cancelButton.setOnClickListener(
                                                                                                                                                            this
                                                                                                                                                        )
                                                                                                                                                        // The product argument is cast to a non-null
                                                                                                                                                        // FoodEntry, so a missing or differently typed
                                                                                                                                                        // argument throws here and the dialog is not
                                                                                                                                                        // created.
                                                                                                                                                        product =
                                                                                                                                                            (requireArguments().getSerializable(
                                                                                                                                                                "bundle.product"
                                                                                                                                                            ) as FoodEntry).toProduct()
                                                                                                                                                        // The net portion and the serving portion always
                                                                                                                                                        // come first, in that order, each labelled with its
                                                                                                                                                        // own hint string.
                                                                                                                                                        portions.add(
                                                                                                                                                            product.netPortion(
                                                                                                                                                                hostContext.getString(
                                                                                                                                                                    R.string.nettoHint
                                                                                                                                                                )
                                                                                                                                                            )
                                                                                                                                                        )
                                                                                                                                                        portions.add(
                                                                                                                                                            product.servingPortion(
                                                                                                                                                                hostContext.getString(
                                                                                                                                                                    R.string.servingHint
                                                                                                                                                                )
                                                                                                                                                            )
                                                                                                                                                        )
                                                                                                                                                        // The extra portions come from one of two
                                                                                                                                                        // repositories, chosen by whether the product has
                                                                                                                                                        // servings of its own.
                                                                                                                                                        if (product.hasServings()) {
                                                                                                                                                            portions.addAll(
                                                                                                                                                                ServingRepository.dao
                                                                                                                                                                    .servingPortions(
                                                                                                                                                                        product
                                                                                                                                                                    )
                                                                                                                                                            )
                                                                                                                                                        } else {
                                                                                                                                                            portions.addAll(
                                                                                                                                                                NutritionRepository.dao
                                                                                                                                                                    .standardPortions(
                                                                                                                                                                        product
                                                                                                                                                                    )
                                                                                                                                                            )
                                                                                                                                                        }
                                                                                                                                                        // Zero-weight portions are removed through the
                                                                                                                                                        // iterator, because removing from the list inside a
                                                                                                                                                        // for-each loop would throw a
                                                                                                                                                        // ConcurrentModificationException. Example: if the
                                                                                                                                                        // net portion has weight 0, it is dropped and the
                                                                                                                                                        // serving portion moves into the first row.
                                                                                                                                                        val iterator =
                                                                                                                                                            portions.iterator()
                                                                                                                                                        while (iterator.hasNext()) {
                                                                                                                                                            val portion: PortionItem =
                                                                                                                                                                iterator.next()
                                                                                                                                                            if (portion.weight == 0) {
                                                                                                                                                                iterator.remove()
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                        val mode1 =
                                                                                                                                                            mode
                                                                                                                                                        // Only mode 0 loads the last eating time, and only on
                                                                                                                                                        // a first start: after recreation the meal read from
                                                                                                                                                        // the saved state is kept.
                                                                                                                                                        if (mode1 == 0 && savedInstanceState == null) {
                                                                                                                                                            loadLastEatingTime()
                                                                                                                                                        }
                                                                                                                                                        // The area behind the keypad takes secondaryColor,
                                                                                                                                                        // matching the button backgrounds.
                                                                                                                                                        views.scrollContainer.setBackgroundColor(
                                                                                                                                                            secondaryColor
                                                                                                                                                        )
                                                                                                                                                        // Ten digit keys, reset and double zero are all
                                                                                                                                                        // routed to onClick, which tells them apart by id.
                                                                                                                                                        views.zero.setOnClickListener(
                                                                                                                                                            this
                                                                                                                                                        )
                                                                                                                                                        views.one.setOnClickListener(
                                                                                                                                                            this
                                                                                                                                                        )
                                                                                                                                                        views.two.setOnClickListener(
                                                                                                                                                            this
                                                                                                                                                        )
                                                                                                                                                        views.three.setOnClickListener(
                                                                                                                                                            this
                                                                                                                                                        )
                                                                                                                                                        views.four.setOnClickListener(
                                                                                                                                                            this
                                                                                                                                                        )
                                                                                                                                                        views.five.setOnClickListener(
                                                                                                                                                            this
                                                                                                                                                        )
                                                                                                                                                        views.six.setOnClickListener(
                                                                                                                                                            this
                                                                                                                                                        )
                                                                                                                                                        views.seven.setOnClickListener(
                                                                                                                                                            this
                                                                                                                                                        )
                                                                                                                                                        views.eight.setOnClickListener(
                                                                                                                                                            this
                                                                                                                                                        )
                                                                                                                                                        views.nine.setOnClickListener(
                                                                                                                                                            this
                                                                                                                                                        )
                                                                                                                                                        views.reset.setOnClickListener(
                                                                                                                                                            this
                                                                                                                                                        )
                                                                                                                                                        views.doubleZero.setOnClickListener(
                                                                                                                                                            this
                                                                                                                                                        )
                                                                                                                                                        // With the product and portions now loaded, the
                                                                                                                                                        // value, hint and meal row are refreshed again. This
                                                                                                                                                        // replaces the earlier hint that was computed before
                                                                                                                                                        // the product was set.
                                                                                                                                                        updateCalorieViews()
                                                                                                                                                        updateButtons()
                                                                                                                                                        // Give all portion names the same number of lines, once the layout is measured
                                                                                                                                                        if (views.portions.isLaidOut && !views.portions.isLayoutRequested) {
                                                                                                                                                            // The largest count starts at 1, so no name is set
                                                                                                                                                            // below one line. Example: names measuring 1, 3 and
                                                                                                                                                            // 2 lines all get 3 lines.
                                                                                                                                                            var largestLineCount =
                                                                                                                                                                1
                                                                                                                                                            for (portionNameView: TextView in portionNames) {
                                                                                                                                                                val lineCount =
                                                                                                                                                                    portionNameView.lineCount
                                                                                                                                                                if (lineCount > largestLineCount) {
                                                                                                                                                                    largestLineCount =
                                                                                                                                                                        lineCount
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                            for (portionNameView: TextView in portionNames) {
                                                                                                                                                                portionNameView.setLines(
                                                                                                                                                                    largestLineCount
                                                                                                                                                                )
                                                                                                                                                            }
                                                                                                                                                        } else {
                                                                                                                                                            views.portions.addOnLayoutChangeListener(
                                                                                                                                                                LayoutChangeListener(
                                                                                                                                                                    this,
                                                                                                                                                                    2
                                                                                                                                                                )
                                                                                                                                                            )
                                                                                                                                                        }
                                                                                                                                                        // The three rows are added in layout order, one,
                                                                                                                                                        // two, three, so portions[0] appears in the first
                                                                                                                                                        // row, portions[1] in the second and portions[2] in
                                                                                                                                                        // the third.
                                                                                                                                                        portionRows.add(
                                                                                                                                                            views.portionOne
                                                                                                                                                        )
                                                                                                                                                        portionNames.add(
                                                                                                                                                            views.portionOne_name
                                                                                                                                                        )
                                                                                                                                                        portionWeights.add(
                                                                                                                                                            views.portionOne_weight
                                                                                                                                                        )
                                                                                                                                                        portionRows.add(
                                                                                                                                                            views.portionTwo
                                                                                                                                                        )
                                                                                                                                                        portionNames.add(
                                                                                                                                                            views.portionTwo_name
                                                                                                                                                        )
                                                                                                                                                        portionWeights.add(
                                                                                                                                                            views.portionTwo_weight
                                                                                                                                                        )
                                                                                                                                                        portionRows.add(
                                                                                                                                                            views.portionThree
                                                                                                                                                        )
                                                                                                                                                        portionNames.add(
                                                                                                                                                            views.portionThree_name
                                                                                                                                                        )
                                                                                                                                                        portionWeights.add(
                                                                                                                                                            views.portionThree_weight
                                                                                                                                                        )
                                                                                                                                                        val mode2 =
                                                                                                                                                            mode
                                                                                                                                                        // The modes that hide the portion buttons also hide
                                                                                                                                                        // the whole portion section. In the other modes
                                                                                                                                                        // every row gets a PortionSelectListener built with
                                                                                                                                                        // this fragment.
                                                                                                                                                        if (mode2 == 1 || mode2 == 3 || mode2 == 2) {
                                                                                                                                                            views.portions.visibility =
                                                                                                                                                                View.GONE
                                                                                                                                                        } else if (mode2 == 5) {
                                                                                                                                                            views.portions.visibility =
                                                                                                                                                                View.GONE
                                                                                                                                                        } else if (mode2 == 7) {
                                                                                                                                                            views.portions.visibility =
                                                                                                                                                                View.GONE
                                                                                                                                                        } else if (mode2 == 8) {
                                                                                                                                                            views.portions.visibility =
                                                                                                                                                                View.GONE
                                                                                                                                                        } else if (mode2 == 6) {
                                                                                                                                                            views.portions.visibility =
                                                                                                                                                                View.GONE
                                                                                                                                                        } else {
                                                                                                                                                            for (row: View in portionRows) {
                                                                                                                                                                row.setOnClickListener(
                                                                                                                                                                    PortionSelectListener(
                                                                                                                                                                        this
                                                                                                                                                                    )
                                                                                                                                                                )
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                        // The first full portion refresh has to come after
                                                                                                                                                        // the three parallel lists are filled, because
                                                                                                                                                        // updatePortionViews loops over portionRows and
                                                                                                                                                        // would fill no row while that list is empty.
                                                                                                                                                        updatePortionViews()
                                                                                                                                                        // The dialog is created from the builder and styled
                                                                                                                                                        // by applyStyle before it is returned to the
                                                                                                                                                        // framework.
                                                                                                                                                        val dialog =
                                                                                                                                                            builder.create()
                                                                                                                                                        applyStyle(
                                                                                                                                                            dialog
                                                                                                                                                        )
                                                                                                                                                        return dialog
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a view lookup returned null. The resource name of the id left in i is
        // reported and a NullPointerException is thrown, so dialog creation fails instead of
        // returning a half-bound dialog.
        ErrorReporter.report("Missing required view with ID: " + view.resources.getResourceName(i))
        throw NullPointerException()
    }

    /**
     * Dropping the holder releases the views with the destroyed view hierarchy. Any later call to
     * updateCalorieViews or updatePortionViews throws until onCreateDialog binds them again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        views = null
    }

    /**
     * Only calorie and the meal are written to the saved state. The entering flag and the portion
     * counts are not saved.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // Both keys match the ones onCreateDialog reads first when a saved state exists.
        savedInstanceState.putInt("bundle.calorie", calorie)
        savedInstanceState.putString("bundle.last.eating", lastEatingTime)
    }

    /**
     * In portrait orientation the dialog window is widened to the full screen width once the
     * dialog starts. In landscape the window keeps the size its style gives it.
     */
    override fun onStart() {
        super.onStart()
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // getDialog is dereferenced with !!, which relies on onCreateDialog having returned a
            // dialog before onStart runs.
            val dialog = getDialog()!!
            val displayMetrics = DisplayMetrics()
            // The width comes from the default display's metrics, in pixels.
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            val window = dialog.getWindow()
            if (window != null) {
                val layoutParams = WindowManager.LayoutParams()
                // The current window attributes are copied first, so only the width changes and
                // every other attribute is kept.
                layoutParams.copyFrom(window.getAttributes())
                // Multiplying by 1.0f keeps the full width. Example: a display 1080 pixels wide
                // gives a window width of exactly 1080.
                layoutParams.width = (width * 1.0f).toInt()
                window.setAttributes(layoutParams)
            }
        }
    }
}
