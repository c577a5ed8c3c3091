package unnamed

import android.view.View

/**
 * A portion row of the picker dialog. Tapping a row takes one more of its portion and drops the
 * others; the wheels are set to that portion's weight times its count (a 150 g portion tapped
 * twice gives 300). Rows and portions share their index.
 */
class PortionClickListener(val dialog: CaloriePickerDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.calorie = 0
        val index = dialog.portionViews.indexOf(view)
        for (i in dialog.portionItems.indices) {
            val portion = dialog.portionItems[i]
            if (i == index) portion.count++ else portion.count = 0
            dialog.calorie += portion.weight * portion.count
        }
        dialog.updatePortionRows()
        dialog.setDigitsFromCalorie(dialog.calorie)
        // Setting the wheels up again shows the new digits.
        dialog.setupPickers()
    }
}
