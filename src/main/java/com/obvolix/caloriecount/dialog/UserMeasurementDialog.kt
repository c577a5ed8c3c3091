/*
 * Shows a dialog where the user dials a body measurement as four digit wheels and saves it. The
 * value, title and measurement id are either set by the caller before the dialog is shown or
 * restored from the saved state. The wheels are seeded from value and read back through
 * pickersValue. On Save, the number is written to the user database, a diary row is logged for
 * today, and a fragment result tells the host to refresh.
 */
package com.obvolix.caloriecount.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.NumberPicker
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.dialog.base.BaseDialog
import com.obvolix.caloriecount.objects.Diary
import java.util.Calendar

class UserMeasurementDialog : BaseDialog(), DialogInterface.OnClickListener {
    /**
     * Digit wheels for hundreds, tens, units and tenths; they are null until onCreateDialog finds
     * them in the layout.
     */
    private var hundreds: NumberPicker? = null
    private var tens: NumberPicker? = null
    private var units: NumberPicker? = null
    private var tenth: NumberPicker? = null
    /**
     * Starting number shown on the wheels; after a restore it holds what the wheels showed, not
     * the original.
     */
    var value = 0.0
    var title = ""
    /**
     * Key used both to update the measurement and to look up its name for the diary row.
     */
    var measurementId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restore the fields so a recreated dialog keeps its title, id and dialed value.
        if (savedInstanceState != null) {
            value = savedInstanceState.getDouble(bundleValue)
            title = savedInstanceState.getString(bundleTitle, "")
            measurementId = savedInstanceState.getInt(bundleId)
        }
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setPositiveButton(languageResources.getString(R.string.Save), this)
            .setNegativeButton(languageResources.getString(R.string.Cancel), this)
        val view = LayoutInflater.from(context).inflate(R.layout.user_weight_dialog, null)
        builder.setView(view)
        hundreds = view.findViewById(R.id.hundreds)
        tens = view.findViewById(R.id.tens)
        units = view.findViewById(R.id.units)
        tenth = view.findViewById(R.id.tenth)
        // Must run after the four findViewById calls, or every null check skips its wheel.
        setPickersValue()
        return builder.create()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            val weight = pickersValue
            val db = SingletonUserDatabase.getWorkInstance(context)
            // Update first and then read back, so the diary row uses the stored measurement's
            // name.
            db.measurements.updateMeasurementValue(measurementId, weight.toFloat())
            val measurement = db.measurements[measurementId]
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, -1)
            var date = java.sql.Date(calendar.timeInMillis)
            // java.sql.Date.toString gives a yyyy-mm-dd string, so the row is keyed by today's
            // date.
            date = java.sql.Date(Calendar.getInstance().timeInMillis)
            // Diary fields are reused: weight carries the measurement id and calorie carries the
            // measured value.
            val diary = Diary().apply {
                this.date = date.toString()
                eating = "Измерение"
                name = measurement.name
                this.weight = measurementId
                calorie = weight.toFloat()
            }
            db.diaries.insertUserMeasurement(diary)
            db.close()
            // An empty bundle is enough, because listeners on this key only need the signal to
            // reload.
            parentFragmentManager.setFragmentResult("measurementFragment.measurement.value", Bundle())
        }
    }

    /**
     * The number is split into digits through tenths, e.g. 123.4 → 1234 → hun 1, ten 2, uni 3,
     * decimal 4; any fraction below a tenth is truncated by toInt.
     */
    private fun setPickersValue() {
        val currWeight = value
        val valueInt = (10 * currWeight).toInt()
        val hun = valueInt / 1000
        val ten = valueInt % 1000 / 100
        val uni = valueInt % 100 / 10
        val decimal = valueInt % 10
        if (hundreds != null) {
            hundreds!!.maxValue = 9
            hundreds!!.minValue = 0
            hundreds!!.value = hun
            // Blank and "1" alternate, so only the parity of the hundreds position matters.
            hundreds!!.displayedValues = arrayOf(" ", "1", " ", "1", " ", "1", " ", "1", " ", "1")
            // Making the inner children non-focusable stops the wheel's text field from taking
            // focus, so values change only by scrolling.
            for (i in 0 until hundreds!!.childCount) {
                hundreds!!.getChildAt(i).isFocusable = false
            }
        }
        if (tens != null) {
            tens!!.maxValue = 9
            tens!!.minValue = 0
            tens!!.value = ten
            for (i in 0 until tens!!.childCount) {
                tens!!.getChildAt(i).isFocusable = false
            }
        }
        if (units != null) {
            units!!.maxValue = 9
            units!!.minValue = 0
            units!!.value = uni
            for (i in 0 until units!!.childCount) {
                units!!.getChildAt(i).isFocusable = false
            }
        }
        if (tenth != null) {
            tenth!!.maxValue = 9
            tenth!!.minValue = 0
            tenth!!.value = decimal
            for (i in 0 until tenth!!.childCount) {
                tenth!!.getChildAt(i).isFocusable = false
            }
        }
    }

    // Odd positions of the hundreds picker show "1" and add 100
    private val pickersValue: Double
        get() {
            // Example: hundreds 1, tens 2, units 3, tenth 4 gives 20 + 100 + 3 = 123, plus 0.4,
            // which is 123.4.
            val weight: Double
            val less: Int
            if (hundreds!!.value % 2 == 0) {
                weight = (10 * tens!!.value + units!!.value).toDouble()
                less = tenth!!.value
            } else {
                weight = (10 * tens!!.value + 100 + units!!.value).toDouble()
                less = tenth!!.value
            }
            return weight + less / 10.0
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The current wheel value is stored rather than value, so edits survive recreation and are
        // read back in onCreateDialog.
        outState.putDouble(bundleValue, pickersValue)
        outState.putString(bundleTitle, title)
        outState.putInt(bundleId, measurementId)
    }

    companion object {
        const val bundleValue = "userMeasurementDF.value"
        const val bundleTitle = "userMeasurementDF.title"
        const val bundleId = "userMeasurementDF.id"
        const val tag = "userMeasurementDF"
    }
}
