package unnamed

import android.os.Bundle
import android.view.View

/**
 * The picker dialog's keyboard button: keeps the keyboard as the preferred way to enter an amount
 * (weight picker mode 1) and opens WeightAndPlaceDialog in place of the wheels, with the wheels'
 * amount, the mode, the meal, the id, the product and the date, for the same target fragment and
 * request code.
 */
class KeyboardButtonListener(val dialog: CaloriePickerDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.userDatabase.settingsRepo.saveWeightPickerMode(1)
        val arguments = dialog.requireArguments()
        val keyboard = WeightAndPlaceDialog()
        val keyboardArguments = Bundle()
        keyboardArguments.putInt("bundle.calorie", dialog.readCalorieFromPickers())
        keyboardArguments.putInt("bundle.dialogMode.edit", arguments.getInt("bundle.dialogMode.edit", 0))
        keyboardArguments.putString("bundle.last.eating", dialog.lastEatingTime)
        keyboardArguments.putInt("id", arguments.getInt("id"))
        keyboardArguments.putSerializable("bundle.product", arguments.getSerializable("bundle.product"))
        keyboardArguments.putString("bundle.sql.date", arguments.getString("bundle.sql.date", ""))
        keyboard.arguments = keyboardArguments
        keyboard.setTargetFragment(dialog.targetFragment, dialog.targetRequestCode)
        keyboard.show(dialog.parentFragmentManager, "weight.and.place.keyboard.dialog")
        dialog.dismiss()
    }
}
