package unnamed

import android.view.View

/**
 * The keyboard dialog's portions button: opens the product's portion list (PortionDialogFragment)
 * for the dialog's day in place of the keyboard. Modes 0 to 3 (diary amounts) open it in use mode
 * 0, the others (recipe amounts) in use mode 1.
 */
class KeyboardPortionsButtonListener(val dialog: WeightAndPlaceDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        val portionDialog = PortionDialogFragment.newInstance(dialog.product)
        val arguments = portionDialog.requireArguments()
        arguments.putString("bundle.sql.date", dialog.getSqlDate())
        arguments.putInt("bundle.use.mode", if (dialog.mode in 0..3) 0 else 1)
        portionDialog.show(dialog.parentFragmentManager, "portion.dialog")
        dialog.dismiss()
    }
}
