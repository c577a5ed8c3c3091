/*
 * Shows a dialog for editing one nutrient's multiplier in a stored norm's PFC balance formula,
 * with an on-screen keypad and two linked fields: the multiplier and the resulting weight. In
 * onCreateDialog the binding is inflated and the mode and norm id are read from the arguments. In
 * onResume, setData loads the user and norm and seeds both input helpers, then listeners are
 * attached. Each key press edits whichever field is active and recomputes the other through the
 * user weight chosen by the formula. Save converts the entry back to a multiplier, writes it into
 * the formula, persists the norm and posts an empty fragment result under request.
 */
package com.obvolix.caloriecount.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.databinding.PfcBalanceValueDialogBinding
import com.obvolix.caloriecount.dialog.base.BaseDialog
import com.obvolix.caloriecount.objects.DecimalInputHelp
import com.obvolix.caloriecount.objects.Norm
import com.obvolix.caloriecount.objects.PfcBalanceFormula
import com.obvolix.caloriecount.objects.User

import java.text.DecimalFormatSymbols

class PfcBalanceMultiplierDialog : BaseDialog() {
    companion object {
        const val bundleDialogMode = "bundle.dialog.mode"
        const val bundleNormId     = "bundle.norm.id"

        const val tag     : String = "Pfc.Balance.Value.Dialog"
        const val request : String = "Pfc.Balance.Value.Dialog.request"

        const val modeProtein : Int = 0
        const val modeFat     : Int = 1
        const val modeUglevod : Int = 2

        /**
         * Takes no parameters: the instance always opens in protein mode for norm id 1, so other
         * modes need a different arguments bundle.
         */
        fun getInstance() : PfcBalanceMultiplierDialog {
            val dialog = PfcBalanceMultiplierDialog()
            val bundle = Bundle()
            bundle.putInt(bundleDialogMode, modeProtein)
            bundle.putInt(bundleNormId, 1)

            dialog.arguments = bundle
            return dialog
        }
    }

    private var _binding       : PfcBalanceValueDialogBinding? = null

    private lateinit var user           : User

    private var dialogMode              : Int  = modeProtein
    private var normId                  : Int  = 1

    private var multiplier              : Double = 1.0

    /**
     * Replaced in setData before it is used; it only seeds weightInput.defaultValue.
     */
    private var weight                  : Double = 67.8f.toDouble()

    private var norm                    : Norm = Norm()

    /**
     * True while the keypad edits the multiplier field, false while it edits the weight field;
     * toggled by tapping either layout.
     */
    private var multiplierInputMode     : Boolean = true

    /**
     * Valid only between onCreateDialog and onDestroy; access outside that window throws on the
     * null assertion.
     */
    private val binding
        get() = _binding!!

    private val weightInput: DecimalInputHelp = DecimalInputHelp()

    private val multiplierInput: DecimalInputHelp = DecimalInputHelp()

    /**
     * Unmatched view ids fall through to "C", the same symbol as the reset key.
     */
    private val keyboardDelegate: View.OnClickListener = View.OnClickListener { view ->
        val input = when (view.id) {
            R.id.zero  -> "0"
            R.id.one   -> "1"
            R.id.two   -> "2"
            R.id.three -> "3"
            R.id.four  -> "4"
            R.id.five  -> "5"
            R.id.six   -> "6"
            R.id.seven -> "7"
            R.id.eight -> "8"
            R.id.nine  -> "9"
            R.id.point -> "."
            R.id.reset -> "C"

            else       -> "C"
        }

        val formula: PfcBalanceFormula = norm.pfcBalanceFormula
        val userWeight = formula.selectUserWeight(user)

        // The typed field stops showing a calculated value, and the other field gets one derived
        // through the user weight. For example, multiplier 1.5 with a user weight of 70 gives a
        // weight of 105, and typing weight 140 gives a multiplier of 2.0.
        if (multiplierInputMode) {
            multiplierInput.showCalculated = false
            multiplierInput.addSymbol(input)
            weightInput.calculatedValue = multiplierInput.getValue() * userWeight
            weightInput.showCalculated = true
            // The derived field is reset after its calculated value and flag are set, so it is
            // marked not started and its value is the calculated one.
            weightInput.reset()
            setFields()
        }else{
            weightInput.showCalculated = false
            weightInput.addSymbol(input)
            multiplierInput.calculatedValue = weightInput.getValue() / userWeight
            multiplierInput.showCalculated = true
            multiplierInput.reset()
            setFields()
        }
    }

    private val dialogButtonsDelegate: View.OnClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.save         -> {
                // A typed multiplier takes priority; a typed weight is converted back by dividing
                // by the same user weight; with nothing typed, the multiplier loaded in setData is
                // saved unchanged.
                val valueToSave = when{
                    multiplierInput.integerStarted  -> multiplierInput.getValue()

                    weightInput.integerStarted -> {
                        weightInput.getValue() / norm.pfcBalanceFormula.selectUserWeight(user)
                    }
                    else                       -> multiplierInput.defaultValue
                }

                val formula = norm.pfcBalanceFormula
                // An unknown mode changes no field, but the norm is still persisted and the result
                // still posted.
                when (dialogMode) {
                    modeProtein -> formula.protein = valueToSave
                    modeFat     -> formula.fat = valueToSave
                    modeUglevod -> formula.uglevod = valueToSave
                }

                userDb.formulas.updatePfcBalance(norm)

                // The empty bundle only signals listeners on the request key that the norm
                // changed; they must reload it themselves.
                parentFragmentManager.setFragmentResult(request, Bundle())
                dismiss()
            }

            R.id.cancel       -> {
                dismiss()
            }

            R.id.coefficientLayout       -> {
                multiplierInputMode = true
                setFieldColors()
            }

            R.id.weightLayout       -> {
                multiplierInputMode = false
                setFieldColors()
            }

            else -> {}
        }
    }

    private fun setStaticText() {
        binding.coefficientHint.text = languageResources.getString(R.string.coefficientHint)
        binding.weightHint.text      = languageResources.getString(R.string.TitleWeightAndPlaceDF)

        val title = when(dialogMode){
            modeProtein -> "${languageResources.getString(R.string.proteinHint)}, ${languageResources.getString(R.string.g)}"
            modeFat     -> "${languageResources.getString(R.string.fatHint)}, ${languageResources.getString(R.string.g)}"
            modeUglevod -> "${languageResources.getString(R.string.uglevodHint)}, ${languageResources.getString(R.string.g)}"
            else        -> ""
        }

        // Replaces the weight hint set above, so the weight field is labelled with the nutrient
        // name and the grams unit for the current mode.
        binding.weightHint.text = title
        binding.paddingLine.setBackgroundColor(getInterfaceColor())
    }

    //это методы вызывающиеся системой
    override fun onCreateDialog(saveInstanceState: Bundle?): Dialog {
        // Inflated here rather than in onCreateView, because the view is handed to the AlertDialog
        // builder.
        _binding = PfcBalanceValueDialogBinding.inflate(LayoutInflater.from(requireContext()))

        val builder = AlertDialog.Builder(requireContext())

        val arguments = requireArguments()
        // dialogMode must be read here, before onResume, since setStaticText and setData branch on
        // it.
        dialogMode = arguments.getInt(bundleDialogMode, modeProtein)
        normId     = arguments.getInt(bundleNormId, 1)

        val decimalSymbols = DecimalFormatSymbols()
        decimalSymbols.decimalSeparator = '.'

        builder.setView(binding.root)
        return builder.create()
    }

    override fun onResume() {
        super.onResume()
        // setData has to run before setFields, because the fields render the defaults and depths
        // it assigns to the input helpers.
        setStaticText()
        setData()
        setFields()
        setKeyboardButtons()
        setDialogButtons()
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    private fun setData(){
        // User and norm are reloaded on every resume, so edits typed before a pause are replaced
        // by the stored values.
        user = User(userDb.preferences)

        norm = userDb.norms.get(normId)

        val formula = norm.pfcBalanceFormula

        // An unrecognised mode leaves multiplier and weight at their previous values.
        when(dialogMode){
            modeProtein -> {
                multiplier = formula.protein
                weight     = formula.getProteinWeight(user)
            }
            modeFat     -> {
                multiplier = formula.fat
                weight     = formula.getFatWeight(user)
            }
            modeUglevod -> {
                multiplier = formula.uglevod
                weight     = formula.getUglevodWeight(user)
            }
        }

        // The weight allows integerDepth 3 and decimalDepth 1; the multiplier allows integerDepth
        // 1 and decimalDepth 2.
        weightInput.decimalDepth = 1
        weightInput.defaultValue = weight
        weightInput.integerDepth = 3

        multiplierInput.decimalDepth = 2
        multiplierInput.defaultValue = multiplier
        multiplierInput.integerDepth = 1
    }

    private fun setFields(){
        binding.weightValue.text       = weightInput.getText()
        binding.coefficientValue.text  = multiplierInput.getText()

        setFieldColors()

        // Called after every key press, so these layout listeners are re-registered each time;
        // this is harmless because each call replaces the previous listener.
        binding.coefficientLayout.setOnClickListener(dialogButtonsDelegate)
        binding.weightLayout.setOnClickListener(dialogButtonsDelegate)
    }

    private fun setFieldColors(){
        val almostWhite = ContextCompat.getColor(requireContext(), R.color.almost_white)
        val grey        = ContextCompat.getColor(requireContext(), R.color.eight_grey)
        val interfaceColor = getInterfaceColor()

        // The active field gets interface-coloured text, and the inactive field gets almost-white
        // text.
        val coefficientValueColor = if (multiplierInputMode) interfaceColor else almostWhite
        val weightValueColor = if (multiplierInputMode) almostWhite else interfaceColor

        // Text colors
        binding.coefficientValue.setTextColor(coefficientValueColor)
        binding.coefficientHint.setTextColor(coefficientValueColor)

        binding.weightValue.setTextColor(weightValueColor)
        binding.weightHint.setTextColor(weightValueColor)

        // Background colors
        binding.weightLayout.setBackgroundColor(coefficientValueColor)
        binding.coefficientLayout.setBackgroundColor(weightValueColor)

        // Grey text
        if (multiplierInputMode){
            if (!multiplierInput.integerStarted) binding.coefficientValue.setTextColor(grey)
        } else {
            if (!weightInput.integerStarted) binding.weightValue.setTextColor(grey)
        }
    }

    private fun setDialogButtons(){
        val almostWhite   = ContextCompat.getColor(requireContext(), R.color.almost_white)
        val darkIconGrey  = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed)

        // Both buttons get the same colour pair and the interface-coloured icon; clicks route to
        // dialogButtonsDelegate, which dispatches by view id.
        binding.cancel.setButtonColors(almostWhite, darkIconGrey)
        binding.cancel.setImageColor(getInterfaceColor())
        binding.cancel.setOnClickListener(dialogButtonsDelegate)

        binding.save.setButtonColors(almostWhite, darkIconGrey)
        binding.save.setImageColor(getInterfaceColor())
        binding.save.setOnClickListener(dialogButtonsDelegate)
    }

    private fun setKeyboardButtons(){
        binding.zero.setOnClickListener(keyboardDelegate)
        binding.one.setOnClickListener(keyboardDelegate)
        binding.two.setOnClickListener(keyboardDelegate)
        binding.three.setOnClickListener(keyboardDelegate)
        binding.four.setOnClickListener(keyboardDelegate)

        binding.five.setOnClickListener(keyboardDelegate)
        binding.six.setOnClickListener(keyboardDelegate)
        binding.seven.setOnClickListener(keyboardDelegate)
        binding.eight.setOnClickListener(keyboardDelegate)
        binding.nine.setOnClickListener(keyboardDelegate)

        // The point and reset keys share the digit delegate, which maps them to "." and "C".
        binding.point.setOnClickListener(keyboardDelegate)
        binding.reset.setOnClickListener(keyboardDelegate)
    }
}
