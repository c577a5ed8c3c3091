/*
 * Shows a two-choice dialog in which picking increase or decrease posts a fragment result to the
 * parent fragment manager and then closes it, while cancel closes it with no result.
 * onCreateDialog inflates the binding first and then fills texts, colours and click handlers in
 * that order. Each helper checks that the binding is non-null before it touches any view. Both
 * choices use the same request key and carry an integer under "bundle.role", so whoever listens
 * for that key tells the choices apart only by that role value.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import app.databinding.EntryItemBinding
import app.ui.dialog.ColoredDialogFragment
import com.obvolix.caloriecount.R

class BalanceDialog : ColoredDialogFragment() {
    /**
     * Set in onCreateDialog; until then every helper below leaves the views alone.
     */
    private var binding: EntryItemBinding? = null
    private fun setupButtons() {
        if (binding != null) {
            val textColor = getAccentColor()
            val backgroundColor = ContextCompat.getColor(requireContext(), R.color.button_dark)
            val imageColor = ContextCompat.getColor(requireContext(), R.color.cancel_icon)
            // Accent-coloured text over the dark button colour, blended with a 0.4 alpha.
            binding!!.cancelButton.setColorsWithAlpha(textColor, backgroundColor, 0.4f)
            binding!!.cancelButton.setImageColor(imageColor)
            binding!!.cancelButton.setOnClickListener { view: View ->  onCancelClick(view)}
            binding!!.increaseLayout.setOnClickListener {view: View -> onIncreaseClick(view) }
            binding!!.decreaseLayout.setOnClickListener {view: View -> onDecreaseClick(view) }
        }
    }
    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onIncreaseClick(view: View) {
        val bundle = Bundle()
        // 102 here and 101 in onDecreaseClick are the only thing that separates the two results,
        // since the request key is the same for both.
        bundle.putInt("bundle.role", 102)
        parentFragmentManager.setFragmentResult("Pfc.Balance.Value.Dialog.request", bundle)
        dismiss()
    }

    private fun onDecreaseClick(view: View) {
        val bundle = Bundle()
        bundle.putInt("bundle.role", 101)
        parentFragmentManager.setFragmentResult("Pfc.Balance.Value.Dialog.request", bundle)
        dismiss()
    }
    private fun applyColors() {
        if (binding != null) {
            if (binding!!.divider != null) binding!!.divider.setBackgroundColor(getColor())
            if (binding!!.increaseTitle != null) binding!!.increaseTitle.setTextColor(getColor())
            if (binding!!.decreaseTitle != null) binding!!.decreaseTitle.setTextColor(getColor())
        }
    }
    private fun setTexts() {
        val text1 = res.getString(R.string.increase_title)
        val text2 = res.getString(R.string.increase_description)
        val text3 = res.getString(R.string.balance_dialog_title)
        val text4 = res.getString(R.string.decrease_description)
        val text5 = res.getString(R.string.decrease_title)
        if (binding != null) {
            binding!!.increaseTitle.text = text1
            binding!!.increaseDescription.text = text2
            binding!!.decreaseTitle.text = text5
            binding!!.decreaseDescription.text = text4
            binding!!.titleText.text = text3
        }
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding must exist before setTexts, applyColors and setupButtons run, otherwise each
        // of them silently does nothing.
        binding = EntryItemBinding.inflate(LayoutInflater.from(requireContext()))
        val adb = AlertDialog.Builder(activity)
        adb.setView(binding?.root)
        val dialog = adb.create()
        setTexts()
        applyColors()
        setupButtons()
        applyDimming(dialog)
        return dialog
    }
    companion object {
        /**
         * Attaches an empty arguments bundle, so callers can add their own extras before showing
         * the dialog.
         */
        fun newInstance(): BalanceDialog {
            val dialog = BalanceDialog()
            val args = Bundle()
            dialog.arguments = args

            return dialog
        }
    }
}
