/*
 * Shows a panel of three preset water portions plus action buttons, and passes the user's choice
 * to its target fragment through onActivityResult while popping itself off the back stack. Portion
 * sizes come from the settings store and are reloaded, with all buttons and labels, when the
 * portion editor (GoalsDialog, request code 100) returns RESULT_OK. Tapping a portion sends
 * "action.add.portion" with its size, the edit button sends "action.delete.water", and the close
 * and back buttons replace this panel with a WaterAmountDialog that reports to this panel's own
 * target. The view is built in onCreateView, and the binding is null until then.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.databinding.AddFoodBinding
import app.model.LocaleUtils
import app.ui.dialog.ColoredDialogFragment
import com.obvolix.caloriecount.R

class WaterPortionsFragment : ColoredDialogFragment() {

    /**
     * Sizes in the settings store's water unit; 0 until loadPortions first runs in onCreateView.
     */
    private var portionOne: Int = 0
    private var portionTwo: Int = 0
    private var portionThree: Int = 0

    private var binding: AddFoodBinding? = null

    private fun loadPortions() {
        portionOne = appComponent.settingsStore.prefWaterPortionOne
        portionTwo = appComponent.settingsStore.prefWaterPortionTwo
        portionThree = appComponent.settingsStore.prefWaterPortionThree
    }

    private fun hideKeyboardAndPop(v: View) {
        // popBackStack only queues the pop, so this fragment's window token is still read right
        // after to hide the keyboard.
        parentFragmentManager.popBackStack()
        val manager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(binding?.root?.windowToken, 0)
    }

    private fun openWaterEditDialog(v: View) {
        parentFragmentManager.popBackStack()
        // Current total from the newInstance argument, 0 if absent, so the amount dialog opens on
        // the existing total.
        val total = requireArguments().getInt("total.water", 0)
        val dialog = WaterAmountDialog.newInstance()
        // The amount dialog targets this panel's target with code 103, so its result skips this
        // panel, which is being popped.
        dialog.setTargetFragment(targetFragment, 103)
        val args = dialog.requireArguments()
        args.putInt("mode.edit", 1)
        args.putInt("water", total)
        dialog.show(parentFragmentManager, "waterDF")
    }

    private fun bindButtons() {
        // Does nothing before onCreateView has set the binding.
        binding ?: return
        val enabled = ContextCompat.getColor(requireContext(), R.color.portion_button_color)
        val disabled = ContextCompat.getColor(requireContext(), R.color.portion_text_color)
        val normal = ContextCompat.getColor(requireContext(), R.color.portion_icon_color)

        binding!!.saveButton.setButtonColors(enabled, disabled, 0.1f)
        binding!!.saveButton.setImageColor(normal)
        binding!!.saveButton.setOnClickListener { hideKeyboardAndPop(it) }
        // Tapping the root view closes the panel the same way saveButton does.
        binding!!.root.setOnClickListener {
            parentFragmentManager.popBackStack()
            val manager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(binding?.root?.windowToken, 0)
        }

        binding!!.addButton.setButtonColors(enabled, disabled, 0.15f)
        binding!!.addButton.setImageColor(normal)
        binding!!.addButton.setOnClickListener {
            val addDialog = GoalsDialog.newInstance()
            // Targets this fragment with request code 100, which onActivityResult matches to
            // reload the portions.
            addDialog.setTargetFragment(this, 100)
            addDialog.show(parentFragmentManager, "water.portion.edit.dialog.fragment")
        }

        binding!!.closeButton.setButtonColors(enabled, disabled, 0.15f)
        binding!!.closeButton.setImageColor(normal)
        binding!!.closeButton.setOnClickListener { openWaterEditDialog(it) }

        binding!!.editButton.setButtonColors(enabled, disabled, 0.15f)
        binding!!.editButton.setImageColor(normal)
        binding!!.editButton.setOnClickListener {
            parentFragmentManager.popBackStack()
            val result = Intent().apply {
                putExtra("dialog.action", "action.delete.water")
            }
            // Sent after queuing the pop; targetFragment!! throws if no target was set.
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, result)
        }

        val backColor = ContextCompat.getColor(requireContext(), R.color.portion_text_color)
        binding!!.backButton.setButtonColors(enabled, disabled, 0.15f)
        binding!!.backButton.setImageColor(backColor)
        binding!!.backButton.setOnClickListener {
            parentFragmentManager.popBackStack()
            val dialog = WaterAmountDialog.newInstance()
            dialog.setTargetFragment(targetFragment, 103)
            // Unlike closeButton, this leaves "water" at the 0 set by newInstance and sets edit
            // mode 0, so the amount dialog starts at zero.
            val args = dialog.requireArguments()
            args.putInt("mode.edit", 0)
            dialog.show(parentFragmentManager, "waterDF")
        }
    }

    private fun bindPortionLabels() {
        binding ?: return
        val textColor = ContextCompat.getColor(requireContext(), R.color.portion_text_color)
        val unitLabel = localizedResources.getString(R.string.water_unit)

        // For a portion of 250 the label reads 250 followed by the localized unit, and tapping it
        // sends 250 as "water.portion.size".
        binding!!.totalLabel.text = "$portionOne $unitLabel"
        binding!!.totalLabel.setTextColor(textColor)
        binding!!.totalLabel.setOnClickListener { view ->
            val result = Intent().apply {
                putExtra("dialog.action", "action.add.portion")
                putExtra("water.portion.size", portionOne)
            }
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, result)
            parentFragmentManager.popBackStack()
        }
        binding!!.unitLabel.text = "$portionTwo $unitLabel"
        binding!!.unitLabel.setTextColor(textColor)
        binding!!.unitLabel.setOnClickListener { view ->
            val result = Intent().apply {
                putExtra("dialog.action", "action.add.portion")
                putExtra("water.portion.size", portionTwo)
            }
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, result)
            parentFragmentManager.popBackStack()
        }
        binding!!.titleLabel.text = "$portionThree $unitLabel"
        binding!!.titleLabel.setTextColor(textColor)
        binding!!.titleLabel.setOnClickListener { view ->
            val result = Intent().apply {
                putExtra("dialog.action", "action.add.portion")
                putExtra("water.portion.size", portionThree)
            }
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, result)
            parentFragmentManager.popBackStack()
        }
    }

    fun getPortionOne() = portionOne
    fun getPortionTwo() = portionTwo
    fun getPortionThree() = portionThree

    /**
     * Only RESULT_OK for code 100, the GoalsDialog opened by addButton, triggers a reload;
     * rebinding refreshes the label texts with the new sizes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            loadPortions()
            bindButtons()
            bindPortionLabels()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Puts the context returned by LocaleUtils.withLocale, and its resources, into the
        // inherited context and resources properties before any view is built.
        context = LocaleUtils.withLocale(requireContext(), appComponent)
        resources = context.resources
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Portions must be loaded before bindPortionLabels, which writes them into the label
        // texts.
        val binding = AddFoodBinding.inflate(layoutInflater, container, false)
        this.binding = binding
        loadPortions()
        bindButtons()
        bindPortionLabels()
        return this.binding!!.root
    }

    companion object {
        fun newInstance(totalWater: Int): WaterPortionsFragment {
            val f = WaterPortionsFragment().apply {
                arguments = bundleOf("total.water" to totalWater)
            }
            return f
        }
    }
}
