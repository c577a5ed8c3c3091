package unnamed

import android.os.Bundle
import android.view.View

/**
 * The keyboard dialog's picker button: keeps the digit wheels as the preferred way to enter an
 * amount (weight picker mode 0) and opens CaloriePickerDialog in place of the keyboard, with the
 * amount, the mode, the meal, the id, the product and the date it has, for the same target
 * fragment and request code.
 */
class PickerButtonClickListener(val dialog: WeightAndPlaceDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.userDatabase.settingsRepo.saveWeightPickerMode(0)
        val arguments = dialog.requireArguments()
        val picker = CaloriePickerDialog()
        val pickerArguments = Bundle()
        pickerArguments.putInt("bundle.calorie", dialog.calorie)
        pickerArguments.putInt("bundle.dialogMode.edit", arguments.getInt("bundle.dialogMode.edit", 0))
        pickerArguments.putString("bundle.last.eating", dialog.lastEatingTime)
        pickerArguments.putInt("id", arguments.getInt("id"))
        pickerArguments.putSerializable("bundle.product", arguments.getSerializable("bundle.product"))
        pickerArguments.putString("bundle.sql.date", arguments.getString("bundle.sql.date", ""))
        picker.arguments = pickerArguments
        picker.setTargetFragment(dialog.targetFragment, dialog.targetRequestCode)
        picker.show(dialog.parentFragmentManager, "weight.and.place.picker.dialog")
        dialog.dismiss()
    }
}
