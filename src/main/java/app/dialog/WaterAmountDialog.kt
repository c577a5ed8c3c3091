/*
 * Lets the user pick a water amount from 0 to 9999 as four decimal digits, one NumberPicker each.
 * onCreateDialog reads the starting amount from saved state or the arguments, splits it into
 * digits with splitWeight and loads them into the pickers; getWeight joins the pickers back into
 * one number. On the positive button the amount is written into this dialog's own arguments under
 * "water" and the target fragment is notified. The pickers are lateinit, so getWeight works only
 * after onCreateDialog has run.
 */
package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import app.databinding.NumberPickersBinding
import app.ui.dialog.ColoredDialogFragment
import com.obvolix.caloriecount.R

class WaterAmountDialog : ColoredDialogFragment(), DialogInterface.OnClickListener {

    private lateinit var thousandsPicker: NumberPicker
    private lateinit var hundredsPicker: NumberPicker
    private lateinit var tensPicker: NumberPicker
    private lateinit var unitsPicker: NumberPicker

    private var thousandsDigit: Int = 0
    private var hundredsDigit: Int = 0
    private var tensDigit: Int = 0
    private var unitsDigit: Int = 0

    private var binding: NumberPickersBinding? = null

    // One digit per picker.
    private fun splitWeight(waterWeight: Int) {
        // Example: 1234 gives 1, 2, 3 and 4; 250 gives 0, 2, 5 and 0.
        thousandsDigit = waterWeight / 1000
        hundredsDigit = (waterWeight % 1000) / 100
        tensDigit = (waterWeight % 100) / 10
        unitsDigit = waterWeight % 10
    }

    /**
     * Inverse of splitWeight: pickers at 0, 2, 5 and 0 give 250.
     */
    fun getWeight(): Int =
        thousandsPicker.value * 1000 +
                hundredsPicker.value * 100 +
                tensPicker.value * 10 +
                unitsPicker.value

    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The Intent sent below carries no extras; the chosen amount is stored in this
            // dialog's arguments instead.
            requireArguments().putInt("water", getWeight())
            // Throws if no target fragment was set; the negative button skips this branch and
            // sends nothing.
            targetFragment!!.onActivityResult(
                targetRequestCode,
                Activity.RESULT_OK,
                Intent()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Saved state wins over the arguments, so after recreation the pickers show the digits
        // last chosen rather than the starting amount.
        val waterWeight = (savedInstanceState ?: requireArguments()).getInt("water", 0)
        splitWeight(waterWeight)

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(localizedResources.getString(R.string.water_dialog_title))
        builder.setPositiveButton(localizedResources.getString(R.string.dialog_positive_button), this)
        builder.setNegativeButton(localizedResources.getString(R.string.dialog_negative_button), this)

        binding = NumberPickersBinding.inflate(layoutInflater)
        builder.setView(binding!!.root)
        // Binding names don't follow digit order: left to right the layout holds secondPicker
        // (thousands), firstPicker (hundreds), fourthPicker (tens) and thirdPicker (units).
        thousandsPicker = binding!!.secondPicker
        thousandsPicker.maxValue = 9
        thousandsPicker.minValue = 0
        thousandsPicker.value = thousandsDigit
        // Clearing focusability on the picker's children keeps its inner text field from taking
        // focus, so digits are changed by scrolling rather than typing.
        for (i in 0 until thousandsPicker.childCount) {
            thousandsPicker.getChildAt(i).isFocusable = false
        }
        hundredsPicker = binding!!.firstPicker
        hundredsPicker.maxValue = 9
        hundredsPicker.minValue = 0
        hundredsPicker.value = hundredsDigit
        for (i in 0 until hundredsPicker.childCount) {
            hundredsPicker.getChildAt(i).isFocusable = false
        }
        tensPicker = binding!!.fourthPicker
        tensPicker.maxValue = 9
        tensPicker.minValue = 0
        tensPicker.value = tensDigit
        for (i in 0 until tensPicker.childCount) {
            tensPicker.getChildAt(i).isFocusable = false
        }
        unitsPicker = binding!!.thirdPicker
        unitsPicker.maxValue = 9
        unitsPicker.minValue = 0
        unitsPicker.value = unitsDigit
        for (i in 0 until unitsPicker.childCount) {
            unitsPicker.getChildAt(i).isFocusable = false
        }
        return builder.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the current picker value under the same "water" key that onCreateDialog reads
        // back.
        outState.putInt("water", getWeight())
    }

    companion object Factory {
        fun newInstance(): WaterAmountDialog {
            val d = WaterAmountDialog()
            d.arguments = Bundle().apply {
                // Callers overwrite these: WaterPortionsFragment sets "mode.edit" and may put the
                // current total into "water".
                putInt("mode.edit", 0)
                putInt("water", 0)
            }
            return d
        }
    }
}
