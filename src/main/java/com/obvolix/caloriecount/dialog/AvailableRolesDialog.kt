/*
 * Shows a role picker as an AlertDialog over the DialogAvailableRolesBinding layout, applying
 * localized text and interface colors after inflation. Choosing a role posts an integer code under
 * bundleRole to the parent fragment manager with the request key, then dismisses the dialog.
 * Cancel dismisses without posting a result.
 */
package com.obvolix.caloriecount.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater

import androidx.core.content.ContextCompat

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.databinding.DialogAvailableRolesBinding
import com.obvolix.caloriecount.dialog.base.BaseDialog

class AvailableRolesDialog : BaseDialog() {

    /**
     * Set in onCreateDialog and never cleared in this class.
     */
    var binding: DialogAvailableRolesBinding? = null

    private fun setStaticText() {
        binding?.apply {
            or.text = languageResources.getString(R.string.or)
            trainerHeader.text = languageResources.getString(R.string.trainer)
            trainerRole.text = languageResources.getString(R.string.trainerRole)
            partnerHeader.text = languageResources.getString(R.string.partner)
            partnerRole.text = languageResources.getString(R.string.partnerRole)
        }
    }

    private fun setStaticColors() {
        binding?.paddingLine?.setBackgroundColor(getInterfaceColor())
        binding?.trainerHeader?.setTextColor(getInterfaceColor())
        binding?.partnerHeader?.setTextColor(getInterfaceColor())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        binding = DialogAvailableRolesBinding.inflate(LayoutInflater.from(requireContext()))

        val builder = AlertDialog.Builder(activity)
        builder.setView(binding?.root)
        val dialog = builder.create()

        // These helpers must run after inflation: they read binding through safe calls and
        // silently do nothing while it is null.
        setStaticText()
        setStaticColors()

        //buttons
        setDialogButtons()

        //color
        setDialogBackground(dialog)

        return dialog
    }

    private fun setDialogButtons() {
        binding?.apply {
            val backColor = getBackgroundColor()
            val backColorPressed = ContextCompat.getColor(
                requireContext(), R.color.grey_icon_background_pressed
            )
            val imageColor = ContextCompat.getColor(
                requireContext(), R.color.eight_grey
            )

            cancelButton.apply {
                setButtonColors(backColor, backColorPressed, 0.4f)
                setImageColor(imageColor)
                setOnClickListener {
                    dismiss()
                }
            }

            // The trainer button sends 102 and the partner button sends 101. The listener
            // registered on request must read bundleRole to tell the two apart.
            trainerRoleButton.setOnClickListener {
                val bundle = Bundle().apply {
                    putInt(bundleRole, 102)
                }

                parentFragmentManager.setFragmentResult(request, bundle)
                dismiss()
            }

            partnerRoleButton.setOnClickListener {
                val bundle = Bundle().apply {
                    putInt(bundleRole, 101)
                }

                parentFragmentManager.setFragmentResult(request, bundle)
                dismiss()
            }
        }
    }

    companion object {

        const val tag = "available.roles.dialog"

        /**
         * Key the parent's fragment result listener must use to receive the chosen role.
         */
        const val request = "Pfc.Balance.Value.Dialog.request"
        const val bundleRole = "bundle.role"

        @JvmStatic
        fun newInstance() = AvailableRolesDialog().apply {
            this.arguments = Bundle().apply { }
        }
    }
}
