package unnamed

import android.widget.TextView

/** Texts put together for a view. */
object ViewText {
    /** Shows the value, the separator and the unit in one text, e.g. "153", " ", "kcal" give "153 kcal". */
    @JvmStatic
    fun setCaloriesText(value: String, separator: String, unit: String, view: TextView) {
        view.text = value + separator + unit
    }
}
