package unnamed

import android.view.View

/**
 * A portion row of the keyboard dialog. Tapping a row takes one more of its portion and drops the
 * others; the amount becomes that portion's weight times its count (a 150 g portion tapped twice
 * gives 300), and the next digit key starts a new number. Rows and portions share their index.
 */
class PortionSelectListener(val dialog: WeightAndPlaceDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.entering = false
        dialog.calorie = 0
        val index = dialog.portionRows.indexOf(view)
        for (i in dialog.portions.indices) {
            val portion = dialog.portions[i]
            if (i == index) portion.count++ else portion.count = 0
            dialog.calorie += portion.weight * portion.count
        }
        dialog.updatePortionViews()
        dialog.updateCalorieViews()
    }
}
