/*
 * Shows a weight dialog of four digit wheels and returns the chosen weight with its mode to the
 * target fragment. onCreateDialog reads the mode from the arguments, takes the starting weight
 * from saved state or else from the settings store, splits it into digits and fills the pickers
 * through the view binding. getValueFromPickers reassembles the number both for saved state and
 * for the result sent on the positive button. The binding exists from onCreateDialog until
 * onDestroy, and the b accessor throws outside that span.
 */
package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import app.db.SingletonUserDatabase
import app.databinding.PickersTextBinding
import app.ui.dialog.ColoredDialogFragment
import com.obvolix.caloriecount.R

class WeightDialogFragment : ColoredDialogFragment(), DialogInterface.OnClickListener {
    private var binding: PickersTextBinding? = null
    /**
     * Mode 0 starts from weightFloat and any other value from finalWeight; the mode is sent back
     * unchanged with the result.
     */
    private var mode:Int = 0

    private val b: PickersTextBinding get() = binding!!

    /**
     * Roles differ from the names: first toggles the hundred, second is tens, fourth is units,
     * third is tenths; e.g. 1, 8, 5, 2 give 100 + 82 + 0.5 = 182.5.
     */
    private fun getValueFromPickers(): Float {
        var weight = 0f
        // An odd value on the first picker shows "1" and adds a hundred
        weight = if (b.firstPicker.value % 2 == 0) {
            (b.secondPicker.value * 10 + b.fourthPicker.value).toFloat()
        } else {
            (b.secondPicker.value * 10 + 100 + b.fourthPicker.value).toFloat()
        }
        weight += b.thirdPicker.value.toFloat() / 10
        return weight
    }

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            val value: Float = getValueFromPickers()
            val data = Intent()
            data.putExtra("extra.weight", value)
            data.putExtra("extra.mode", mode)
            // Requires the caller to have set a target fragment; if none is set, the !! throws.
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
            .setTitle(resources.getString(R.string.v0))
            .setPositiveButton(resources.getString(R.string.f0), this)
            .setNegativeButton(resources.getString(R.string.w), this)
        binding = PickersTextBinding.inflate(layoutInflater)
        builder.setView(b.root)
        // newInstance always stores 0, so that path always reads weightFloat.
        mode = requireArguments().getInt("bundle.mode", 0)
        // After recreation the saved picker reading wins; 67.8 is used only if the saved bundle
        // lacks the key.
        var weight = savedInstanceState?.getFloat("weightFloat", 67.8F) ?:
                if(mode == 0) SingletonUserDatabase.getOrCreateUserDatabase(requireContext()).settingsStore.weightFloat.toFloat() else SingletonUserDatabase.getOrCreateUserDatabase(requireContext()).settingsStore.finalWeight.toFloat()
        // Works in tenths and truncates: 82.5 becomes 825, giving digits 0, 8, 2, 5.
        weight *= 10
        val a = weight.toInt()
        val hundreds = a / 1000
        val tens = a % 1000 / 100
        val units = a % 100 / 10
        val tenths = a % 10
        b.firstPicker.maxValue = 9
        b.firstPicker.minValue = 0
        b.firstPicker.value = hundreds

        // Blank on even values and "1" on odd ones, matching the odd test in getValueFromPickers.
        val displayedHundreds: Array<String?> = arrayOf<String?>(" ", "1", " ", "1", " ", "1", " ", "1", " ", "1")
        b.firstPicker.displayedValues = displayedHundreds
        // Children are made non-focusable so the picker's text field does not take focus and
        // digits are picked by scrolling.
        run {
            val count = b.firstPicker.childCount
            for (i in 0..<count) {
                b.firstPicker.getChildAt(i).isFocusable = false
            }
        }
        b.secondPicker.maxValue = 9
        b.secondPicker.minValue = 0
        b.secondPicker.value = tens
        run {
            val count = b.secondPicker.childCount
            for (i in 0..<count) {
                b.secondPicker.getChildAt(i).isFocusable = false
            }
        }
        b.fourthPicker.maxValue = 9
        b.fourthPicker.minValue = 0
        b.fourthPicker.value = units
        run {
            val count = b.fourthPicker.childCount
            for (i in 0..<count) {
                b.fourthPicker.getChildAt(i).isFocusable = false
            }
        }
        b.thirdPicker.maxValue = 9
        b.thirdPicker.minValue = 0
        b.thirdPicker.value = tenths
        val count = b.thirdPicker.childCount
        for (i in 0..<count) {
            b.thirdPicker.getChildAt(i).isFocusable = false
        }
        return builder.create()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the binding so the view tree is not held after destruction.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the live picker reading, which onCreateDialog restores ahead of the settings
        // store.
        outState.putFloat("weightFloat", getValueFromPickers())
    }

    companion object {

        fun newInstance(): WeightDialogFragment {
            val args = Bundle()
            val fragment = WeightDialogFragment()
            args.putInt("bundle.mode", 0)
            fragment.setArguments(args)
            return fragment
        }
    }
}
