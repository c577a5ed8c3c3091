/*
 * Lets the user edit one macronutrient amount in a stored norm's balance formula with an on-screen
 * keypad. The amount is shown two ways: as a per-unit value, and as a total equal to that value
 * times a coefficient taken from the user profile. onCreateDialog reads the mode and norm id from
 * the arguments. onResume then loads the user and the norm, fills both CalculatorDisplay inputs
 * and wires the listeners. isAddMode picks which input takes key presses, and the other input is
 * recomputed after each press. Saving writes the value back to the database, posts an empty
 * fragment result and dismisses.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import app.databinding.ScrollScreenBinding
import app.model.CalculatorDisplay
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.objects.Norm as NormResult
import com.obvolix.caloriecount.objects.User as UserProfile
import app.ui.dialog.ColoredDialogFragment
import com.obvolix.caloriecount.R
import java.text.DecimalFormatSymbols

class BalanceValueDialog: ColoredDialogFragment() {

    /**
     * True sends keypad input to perUnitInput, false sends it to totalInput; actionListener
     * switches it and updateToggleColors reflects it.
     */
    private var isAddMode: Boolean = true

    /**
     * 0, 1 and 2 select protein, fat and uglevod in initInputs, setupTexts and the save branch;
     * any other value matches no branch, so nothing is loaded or saved and the label is empty.
     */
    private var mode: Int = 0

    /**
     * Id of the norm loaded in initInputs; the default matches create() and the fallback in
     * onCreateDialog.
     */
    private var normId: Int = 1

    /**
     * Set in onCreateDialog and cleared in onDestroy; getBinding throws outside that span.
     */
    private var binding: ScrollScreenBinding? = null

    /**
     * Assigned in initInputs, which onResume runs before any listener is attached, so the
     * listeners can read it.
     */
    private lateinit var user: UserProfile

    private val perUnitInput = CalculatorDisplay()

    private val totalInput = CalculatorDisplay()

    /**
     * The loaded norm; on save its pfcBalanceFormula is changed in place and the whole norm is
     * passed to updatePfcBalance.
     */
    private var diary: NormResult = NormResult()

    /**
     * Replaced in initInputs for modes 0 to 2 by the nutrient's total for this user, which then
     * seeds totalInput.
     */
    private var maxValue: Double = 67.80000305175781

    /**
     * Stored per-unit amount for the chosen nutrient, which seeds perUnitInput.
     */
    private var value: Double = 1.0

    /**
     * A getter, so each access looks up the instance for the current context; requireContext
     * throws if the fragment is detached.
     */
    private val userDb get() = SingletonUserDatabase.getWorkInstance(requireContext())

    private val res get() = localizedResources

    private val CalculatorDisplay.roundedValue get() = getRoundedValue()

    private val CalculatorDisplay.display get() = getDisplay()

    companion object Factory {

        // Passes mode 0 and norm 1; these keys must match the ones read in onCreateDialog.
        fun create(): BalanceValueDialog {

            val arguments = Bundle().apply {

                val calories_type_key = "bundle.dialog.mode"

                val norm_id_key = "bundle.norm.id"

                putInt(calories_type_key, 0)

                putInt(norm_id_key, 1)
            }

            return BalanceValueDialog().apply { setArguments(arguments) }
        }
    }

    // Typing into one field recomputes the other one
    private val digitListener = View.OnClickListener { v ->

        val key = when (v.id) {
            // Each keypad id maps to one character, and any unlisted id is sent as "C".
            R.id.Vd -> "0"
            R.id.l8 -> "1"
            R.id.Ec -> "2"
            R.id.cc -> "3"
            R.id.u5 -> "4"
            R.id.k5 -> "5"
            R.id.yb -> "6"
            R.id.rb -> "7"
            R.id.T3 -> "8"
            R.id.M7 -> "9"
            R.id.V8 -> "."
            else -> "C"
        }

        val weight = diary.pfcBalanceFormula

        // total = per-unit × coefficient; for example a per-unit 1.5 with a coefficient of 70
        // gives a total of 105.0.
        val coefficient = weight.selectUserWeight(user)

        if (isAddMode) {
            perUnitInput.fixedDecimals = false
            perUnitInput.pressKey(key)
            // The derived number goes into previousValue of the passive input, which is set to
            // fixed decimals and cleared; refreshDisplay then shows both inputs.
            totalInput.previousValue = perUnitInput.roundedValue * coefficient
            totalInput.fixedDecimals = true
            totalInput.clear()
            refreshDisplay()
        } else {
            totalInput.fixedDecimals = false
            totalInput.pressKey(key)
            // A coefficient of 0 makes this Infinity or NaN under Double division.
            perUnitInput.previousValue = totalInput.roundedValue / coefficient
            perUnitInput.fixedDecimals = true
            perUnitInput.clear()
            refreshDisplay()
        }
    }

    private val actionListener = View.OnClickListener { v ->
        if (v.id == R.id.Ma) {

            // The saved value is perUnitInput when it has an integer part; otherwise the total is
            // converted back (105.0 / 70 = 1.5); if neither has one, the raw per-unit value is
            // used.
            val weightValue = if (perUnitInput.hasIntegerPart()) {
                perUnitInput.roundedValue
            } else if (totalInput.hasIntegerPart()) {

                val gramsValue = totalInput.roundedValue

                val weight = diary.pfcBalanceFormula

                gramsValue / weight.selectUserWeight(user)
            } else {
                perUnitInput.value
            }

            val weight = diary.pfcBalanceFormula

            // Only the field for the current mode is overwritten; the other nutrients keep their
            // stored values.
            if (mode == 0) {
                weight.protein = weightValue
            } else if (mode == 1) {
                weight.fat = weightValue
            } else if (mode == 2) {
                weight.uglevod = weightValue
            }

            userDb.formulas.updatePfcBalance(diary)

            val bundle_key = "Pfc.Balance.Value.Dialog.request"
            val result = Bundle()

            // The result bundle is empty, so listeners learn only that a save happened under this
            // key.
            parentFragmentManager.setFragmentResult(bundle_key, result)
            dismiss()

        } else if (v.id == R.id.P1) {
            dismiss()
        } else if (v.id == R.id.Jd) {
            // These two ids only switch which input takes keys and then recolor; neither value
            // changes.
            isAddMode = false
            updateToggleColors()
        } else if (v.id == R.id.c2) {
            isAddMode = true
            updateToggleColors()
        }
    }

    private fun getBinding(): ScrollScreenBinding {
        return binding!!
    }

    private fun initInputs() {

        // Built from preferences on every resume, so profile changes made elsewhere are picked up.
        val user = UserProfile(userDb.preferences)
        this.user = user

        diary = userDb.norms.get(normId)

        val weight = diary.pfcBalanceFormula

        if (mode == 0) {
            value = weight.protein
            maxValue = weight.getProteinWeight(user)
        } else if (mode == 1) {
            value = weight.fat
            maxValue = weight.getFatWeight(user)
        } else if (mode == 2) {
            value = weight.uglevod
            maxValue = weight.getUglevodWeight(user)
        }

        // The total has 1 fraction digit and up to 3 integer digits; the per-unit value has 2
        // fraction digits and 1 integer digit.
        totalInput.fractionDigits = 1
        totalInput.value = maxValue
        totalInput.maxIntegerDigits = 3
        perUnitInput.fractionDigits = 2
        perUnitInput.value = value
        perUnitInput.maxIntegerDigits = 1
    }

    private fun setupToggles() {

        val back_color = ContextCompat.getColor(requireContext(), R.color.b)

        val stroke = ContextCompat.getColor(requireContext(), R.color.F)

        getBinding().backButton.setColors(back_color, stroke)

        getBinding().backButton.setImageColor(color)

        // Both buttons share actionListener, which tells them apart by view id.
        getBinding().backButton.setOnClickListener(actionListener)

        getBinding().actionButton.setColors(back_color, stroke)

        getBinding().actionButton.setImageColor(color)

        getBinding().actionButton.setOnClickListener(actionListener)
    }

    private fun updateToggleColors() {

        // isAddMode swaps the two colors between the extraLayout group (valueText, titleText) and
        // the contentLayout group (statusText, leftText).
        val content_color = if (isAddMode) ContextCompat.getColor(requireContext(), R.color.b) else color

        val container_color = if (isAddMode) color else ContextCompat.getColor(requireContext(), R.color.b)

        getBinding().valueText.setTextColor(container_color)
        getBinding().titleText.setTextColor(container_color)
        getBinding().extraLayout.setBackgroundColor(container_color)
        getBinding().contentLayout.setBackgroundColor(content_color)
        getBinding().statusText.setTextColor(content_color)
        getBinding().leftText.setTextColor(content_color)

        val color = ContextCompat.getColor(requireContext(), R.color.s)

        // Only the active input is checked; when it has no integer part, its text takes R.color.s.
        if (isAddMode && !perUnitInput.hasIntegerPart()) {
            getBinding().valueText.setTextColor(color)
        } else if (!isAddMode && !totalInput.hasIntegerPart()) {
            getBinding().leftText.setTextColor(color)
        }
    }

    private fun refreshDisplay() {
        // leftText shows the total and valueText the per-unit amount; refreshDisplay runs after
        // every key press.
        getBinding().leftText.text = totalInput.display
        getBinding().valueText.text = perUnitInput.display
        updateToggleColors()
        // Clicks on either layout go to actionListener; these are reassigned on each refresh.
        getBinding().contentLayout.setOnClickListener(actionListener)
        getBinding().extraLayout.setOnClickListener(actionListener)
    }

    private fun setupKeypad() {
        // All twelve views share digitListener, which turns the clicked view's id into a key.
        getBinding().rightText.setOnClickListener(digitListener)
        getBinding().hintText.setOnClickListener(digitListener)
        getBinding().unitText.setOnClickListener(digitListener)
        getBinding().totalText.setOnClickListener(digitListener)
        getBinding().summaryText.setOnClickListener(digitListener)
        getBinding().subtitleText.setOnClickListener(digitListener)
        getBinding().countText.setOnClickListener(digitListener)
        getBinding().priceText.setOnClickListener(digitListener)
        getBinding().labelText.setOnClickListener(digitListener)
        getBinding().noteText.setOnClickListener(digitListener)
        getBinding().detailText.setOnClickListener(digitListener)
        getBinding().footerText.setOnClickListener(digitListener)
    }

    private fun setupTexts() {
        getBinding().titleText.text = res.getString(R.string.h1)
        getBinding().statusText.text = res.getString(R.string.y0)

        // The label is the nutrient name and a shared suffix joined by a comma; it replaces the
        // statusText set above.
        val text = if (mode == 0) {
            res.getString(R.string.Q2) + ", " + res.getString(R.string.K1)
        } else if (mode == 1) {
            res.getString(R.string.B1) + ", " + res.getString(R.string.K1)
        } else if (mode == 2) {
            res.getString(R.string.b4) + ", " + res.getString(R.string.K1)
        } else ""

        getBinding().statusText.text = text

        getBinding().dividerView.setBackgroundColor(color)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Inflated here so the binding exists before onResume calls into it.
        binding = ScrollScreenBinding.inflate(LayoutInflater.from(requireContext()))

        val builder = AlertDialog.Builder(requireContext())

        val arguments = requireArguments()

        val calories_type_key = "bundle.dialog.mode"

        // The fallbacks match create(), so a dialog without arguments edits mode 0 of norm 1.
        mode = arguments.getInt(calories_type_key, 0)

        val norm_id_key = "bundle.norm.id"

        normId = arguments.getInt(norm_id_key, 1)

        DecimalFormatSymbols().setDecimalSeparator('.')

        builder.setView(getBinding().getRoot())

        val dialog = builder.create()

        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // initInputs must run before refreshDisplay, which reads both inputs; because this runs on
        // every resume, unsaved typing is reset from the database.
        setupTexts()
        initInputs()
        refreshDisplay()
        setupKeypad()
        setupToggles()
    }
}
