package unnamed

import android.view.View
import android.widget.TextView
import com.obvolix.caloriecount.R

// The field taps of the strength keypad (PowerSportKeyboardDialog): the tapped field (repeats,
// sets or weight) gets the light background and interface-coloured text, the other two the
// reverse, and the keypad's digits go to it. Leaving a field makes its next digit start a new
// number; the point key shows only for the weight.

private fun PowerSportKeyboardDialog.showField(active: Int) {
    val fields = arrayOf(
        intArrayOf(R.id.repeatsLayoutActive, R.id.repeatsHintActive, R.id.repeatsValueActive),
        intArrayOf(R.id.setsLayoutActive, R.id.setsHintActive, R.id.setsValueActive),
        intArrayOf(R.id.weightLayoutActive, R.id.weightHintActive, R.id.weightValueActive),
    )
    for ((index, ids) in fields.withIndex()) {
        val isActive = index == active
        val layout = dialogView.findViewById<View>(ids[0])!!
        layout.setBackgroundColor(if (isActive) activeColor else interfaceColor)
        val textColor = if (isActive) interfaceColor else activeColor
        layout.findViewById<TextView>(ids[1])!!.setTextColor(textColor)
        layout.findViewById<TextView>(ids[2])!!.setTextColor(textColor)
    }
    pointView.visibility = if (active == 2) View.VISIBLE else View.INVISIBLE
}

class RepeatsClickListener(private val dialog: PowerSportKeyboardDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.showField(0)
        dialog.repeatsActive = true
        dialog.setsMode = false
        dialog.weightMode = false
        dialog.weightEntered = false
        dialog.fractionEntered = false
    }
}

class SetsClickListener(private val dialog: PowerSportKeyboardDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.showField(1)
        dialog.repeatsActive = false
        dialog.repeatsEntered = false
        dialog.setsMode = true
        dialog.weightMode = false
        dialog.weightEntered = false
        dialog.fractionEntered = false
    }
}

/** The weight field's tap; a tap on it while it is active keeps typing where it was. */
class PowerWeightClickListener(private val dialog: PowerSportKeyboardDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.showField(2)
        dialog.repeatsActive = false
        dialog.repeatsEntered = false
        dialog.setsMode = false
        dialog.weightMode = true
    }
}
