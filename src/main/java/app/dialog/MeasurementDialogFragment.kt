/*
 * Shows a dialog of four digit wheels for editing one stored measurement and, on confirm, saves it
 * and logs a diary entry. The caller sets the id, title and starting value through the setters
 * before the dialog is created. onCreateDialog finds the pickers, setPickers splits the value into
 * digits, and getValueFromPickers rebuilds a number from them. The picker reading, title and id go
 * into saved state so they survive recreation. On the positive button the value is written to the
 * portion store, a diary record is added to the eating store, and an empty fragment result is
 * posted to the parent fragment manager.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.NumberPicker
import app.db.SingletonUserDatabase
import app.model.DiaryRecord
import app.ui.dialog.ColoredDialogFragment
import com.obvolix.caloriecount.R
import java.sql.Date
import java.util.Calendar

class MeasurementDialogFragment : ColoredDialogFragment(), DialogInterface.OnClickListener {
    /**
     * All four pickers stay null until onCreateDialog looks them up; setPickers skips any that are
     * still null.
     */
    private var hundredsPicker: NumberPicker? = null
    private var unitsPicker: NumberPicker? = null
    private var tensPicker: NumberPicker? = null
    private var tenthsPicker: NumberPicker? = null
    /**
     * Row id that onClick updates and reads back; it stays 0 unless set by the caller or restored
     * from saved state.
     */
    private var measurementId = 0
    private var measuredValue = 0.0
    private var title = ""
    /**
     * Rebuilds hundred + tens*10 + units + tenths/10; e.g. pickers 1,2,3,5 give 100 + 23 + 0.5 =
     * 123.5, and 0,7,2,5 give 72.5. Any null picker throws here, so call it only after
     * onCreateDialog.
     */
    private fun getValueFromPickers(): Double {
        val hundreds = hundredsPicker!!.value
        val tens = tensPicker!!.value
        val units = unitsPicker!!.value
        val tenths = tenthsPicker!!.value
        var value: Double
        // An odd value on the first picker shows "1" and adds a hundred
        value = if (hundreds % 2 == 0) {
            (tens * 10 + units).toDouble()
        } else {
            (tens * 10 + 100 + units).toDouble()
        }
        // The tenths digit is added last as a fraction, so the result has one decimal place of
        // picker precision.
        value += tenths.toDouble() / 10.0
        return value
    }

    private fun setPickers() {
        // Works in tenths and truncates any finer digits: 72.5 becomes 725, giving hundreds 0,
        // tens 7, units 2, tenths 5, while 123.5 becomes 1235, giving 1, 2, 3, 5.
        val t = (measuredValue * 10).toInt()
        val hundreds = t / 1000
        val tens = t % 1000 / 100
        val units = t % 100 / 10
        val tenths = t % 10
        if (hundredsPicker != null) {
            // The range is set before the value so the digit is always accepted as 0 to 9.
            hundredsPicker!!.maxValue = 9
            hundredsPicker!!.minValue = 0
            hundredsPicker!!.value = hundreds

            // Even positions show a blank and odd positions show "1", matching the odd test in
            // getValueFromPickers.
            val displayedHundreds: Array<String?> = arrayOf<String?>(" ", "1", " ", "1", " ", "1", " ", "1", " ", "1")
            hundredsPicker!!.displayedValues = displayedHundreds
            // Making the picker's children non-focusable keeps its text field from taking focus,
            // so digits are chosen by scrolling rather than typing.
            val count = hundredsPicker!!.childCount
            for (i in 0..<count) {
                val tv = hundredsPicker!!.getChildAt(i)
                tv.setFocusable(false)
            }
        }
        if (tensPicker != null) {
            tensPicker!!.maxValue = 9
            tensPicker!!.minValue = 0
            tensPicker!!.value = tens
            val count = tensPicker!!.childCount
            for (i in 0..<count) {
                val tv = tensPicker!!.getChildAt(i)
                tv.setFocusable(false)
            }
        }
        if (unitsPicker != null) {
            unitsPicker!!.maxValue = 9
            unitsPicker!!.minValue = 0
            unitsPicker!!.value = units
            val count = unitsPicker!!.childCount
            for (i in 0..<count) {
                val tv = unitsPicker!!.getChildAt(i)
                tv.setFocusable(false)
            }
        }
        if (tenthsPicker != null) {
            tenthsPicker!!.maxValue = 9
            tenthsPicker!!.minValue = 0
            tenthsPicker!!.value = tenths
            val count = tenthsPicker!!.childCount
            for (i in 0..<count) {
                val tv = tenthsPicker!!.getChildAt(i)
                tv.setFocusable(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // On recreation the saved bundle replaces whatever the setters supplied, since the setters
        // are not called again.
        if (savedInstanceState != null) {
            measuredValue =
                savedInstanceState.getDouble("userMeasurementDF.value", 0.0)
            title = savedInstanceState.getString("userMeasurementDF.title", "")
            measurementId = savedInstanceState.getInt("userMeasurementDF.id", 0)
        }
        // Both buttons route to onClick, which acts only on the positive one.
        val builder = AlertDialog.Builder(activity)
            .setTitle(this.title)
            .setPositiveButton(resources.getString(R.string.f0), this)
            .setNegativeButton(resources.getString(R.string.w), this)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.m1, null)
        builder.setView(view)
        hundredsPicker = view.findViewById<NumberPicker?>(R.id.f6)
        tensPicker = view.findViewById<NumberPicker?>(R.id.Sb)
        unitsPicker = view.findViewById<NumberPicker?>(R.id.cd)
        tenthsPicker = view.findViewById<NumberPicker?>(R.id.Tb)
        // Must follow the findViewById calls, otherwise every picker is still null and nothing is
        // filled in.
        setPickers()
        return builder.create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the current picker reading, not the original value, so edits in progress survive
        // recreation.
        outState.putDouble("userMeasurementDF.value", getValueFromPickers())
        outState.putString("userMeasurementDF.title", this.title)
        outState.putInt("userMeasurementDF.id", measurementId)
    }

    /**
     * Setters are expected before the dialog is shown; they only change fields read in
     * onCreateDialog and onClick.
     */
    fun setMeasurementId(measurementId: Int) {
        this.measurementId = measurementId
    }

    fun setTitle2(title: String) {
        this.title = title
    }

    fun setMeasuredValue(measuredValue: Double) {
        this.measuredValue = measuredValue
    }

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            val measuredValue = getValueFromPickers()
            val userDatabase =
                SingletonUserDatabase.getOrCreateUserDatabase(this.requireContext())
            // The new value is written before getMeasurement so the record read back reflects the
            // update.
            userDatabase.portionStore.updateValue(
                measurementId,
                measuredValue.toFloat()
            )
            val m = userDatabase.portionStore.getMeasurement(measurementId)
            val dateMondayCalendar = Calendar.getInstance()
            dateMondayCalendar.add(Calendar.DAY_OF_YEAR, -1)
            Date(dateMondayCalendar.timeInMillis)
            // Today's date; java.sql.Date.toString gives the yyyy-mm-dd form stored in the record.
            val dateMonday = Date(Calendar.getInstance().timeInMillis)
            val diaryItem = DiaryRecord()
            diaryItem.date = dateMonday.toString()
            diaryItem.category = "Измерение"
            diaryItem.subtitle = m.brand
            // The record points back to the measurement through basis and carries the value in its
            // carbs field.
            diaryItem.basis = measurementId
            diaryItem.carbs = measuredValue
            userDatabase.eatingStore.insertEntry(diaryItem)
            // The database is closed only after both the update and the insert have finished.
            userDatabase.close()
            // The bundle is empty; a listener registered for this key is triggered by the key
            // alone.
            parentFragmentManager
                .setFragmentResult("measurementFragment.measurement.value", Bundle())
        }
    }

    companion object
}
