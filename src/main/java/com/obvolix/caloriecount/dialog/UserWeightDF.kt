/*
 * Shows a dialog for entering the user's current or target weight, chosen by a mode in the
 * arguments, on the same four-wheel layout. The wheels are seeded from saved state when present,
 * otherwise from the matching preference. On Save, the weight and mode are sent to the target
 * fragment through onActivityResult. The view binding lives from onCreateDialog until onDestroy.
 */
package com.obvolix.caloriecount.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.databinding.UserWeightDialogBinding
import com.obvolix.caloriecount.dialog.base.BaseDialog

class UserWeightDF : BaseDialog(), DialogInterface.OnClickListener {
    private var _binding: UserWeightDialogBinding? = null
    /**
     * Throws if used before inflation or after onDestroy clears _binding.
     */
    private val binding: UserWeightDialogBinding get() = _binding!!
    private var mode: Int = 0
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
            .setTitle(languageResources.getString(R.string.TitleUserWeightDF))
            .setPositiveButton(languageResources.getString(R.string.Save), this)
            .setNegativeButton(languageResources.getString(R.string.Cancel), this)
        _binding = UserWeightDialogBinding.inflate(layoutInflater)
        builder.setView(binding.root)
        // requireArguments throws when no arguments were set; getInstance always supplies them.
        mode = requireArguments().getInt(bundleMode)
        // Saved state wins over preferences; 67.8 is used only if the bundle lacks the key.
        // Example: 72.5 → 725 → digits 0, 7, 2, 5.
        val valueInt = (10 * (savedInstanceState?.getFloat("weightFloat", 67.8f) ?: if (mode == modeCurrentWeight) {
            userDb.preferences.userWeight.toFloat()
        } else {
            userDb.preferences.finalUserWeight.toFloat()
        })).toInt()
        val hun = valueInt / 1000
        val ten = valueInt % 1000 / 100
        val uni = valueInt % 100 / 10
        val decimal = valueInt % 10
        binding.hundreds.maxValue = 9
        binding.hundreds.minValue = 0
        binding.hundreds.value = hun
        // Only the parity of the position is read back, as in getWeight.
        binding.hundreds.displayedValues = arrayOf(" ", "1", " ", "1", " ", "1", " ", "1", " ", "1")
        // Non-focusable children keep entry to scrolling rather than typing.
        for (i in 0 until binding.hundreds.childCount) {
            binding.hundreds.getChildAt(i).isFocusable = false
        }
        binding.tens.maxValue = 9
        binding.tens.minValue = 0
        binding.tens.value = ten
        for (i in 0 until binding.tens.childCount) {
            binding.tens.getChildAt(i).isFocusable = false
        }
        binding.units.maxValue = 9
        binding.units.minValue = 0
        binding.units.value = uni
        for (i in 0 until binding.units.childCount) {
            binding.units.getChildAt(i).isFocusable = false
        }
        binding.tenth.maxValue = 9
        binding.tenth.minValue = 0
        binding.tenth.value = decimal
        for (i in 0 until binding.tenth.childCount) {
            binding.tenth.getChildAt(i).isFocusable = false
        }
        return builder.create()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The weight is sent with the mode so that one receiver can handle both current and
            // target weight.
            val weight = getWeight()
            val intent = Intent().apply {
                putExtra(extraWeight, weight.toFloat())
                putExtra(extraMode, mode)
            }
            // Throws if no target fragment was set before showing.
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the key read back at creation, so dialed digits survive recreation.
        outState.putFloat("weightFloat", getWeight())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the binding releases the inflated views.
        _binding = null
    }

    // Odd positions of the hundreds picker show "1" and add 100
    private fun getWeight(): Float {
        val weight: Float
        val less: Int
        // Example: hundreds 0, tens 7, units 2, tenth 5 gives 72 + 0.5, which is 72.5.
        if (binding.hundreds.value % 2 == 0) {
            weight = (10 * binding.tens.value + binding.units.value).toFloat()
            less = binding.tenth.value
        } else {
            weight = (10 * binding.tens.value + 100 + binding.units.value).toFloat()
            less = binding.tenth.value
        }
        return weight + less / 10f
    }

    companion object {
        const val tag = "user.weight.dialog"
        const val bundleMode = "bundle.mode"
        const val modeCurrentWeight = 0
        const val modeFinalWeight = 1
        const val extraWeight = "extra.weight"
        const val extraMode = "extra.mode"
        /**
         * Always creates the dialog in current-weight mode; target mode needs arguments set by the
         * caller.
         */
        fun getInstance(): UserWeightDF {
            val df = UserWeightDF()
            val bundle = Bundle()
            bundle.putInt(bundleMode, modeCurrentWeight)
            df.arguments = bundle
            return df
        }
    }
}
