/*
 * Shows a birthday date picker whose header splits the date into a day-and-month box and a year
 * box; tapping either one swaps between a calendar view and a scrolling year list. The dialog
 * starts from the stored birthday. The mutable `date` Calendar is shared by both pickers: each one
 * writes into it and then redraws the header from it. Save hands the chosen time in millis to the
 * target fragment. The inflated view `v` must be assigned before any layout helper runs.
 */
package com.obvolix.caloriecount.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.CalendarView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.dialog.base.BaseDialog
import com.obvolix.caloriecount.objects.Localizer
import com.obvolix.caloriecount.view.ColoredImageButton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CustomDatePicker: BaseDialog() {

    /**
     * Assigned only in onCreateDialog; the click listeners read it later, so it must exist before
     * they fire.
     */
    lateinit var v: View

    private var yearActive = true
    private var date:Calendar = Calendar.getInstance()

    private fun setYearActive(active: Boolean){
        toggleValuesLayout(v, active)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val args = arguments

        if (args != null) {

            // When the bundle has no colour under this key, the existing interfaceColor is kept.
            interfaceColor = args.getInt(bundleInterfaceColor, interfaceColor)

        }

        val builder = AlertDialog.Builder(activity)
        v = LayoutInflater.from(requireContext()).inflate(R.layout.custom_date_picker_dialog_alternative,null)
        // Expects text like 05.09.1990; a null, empty or unparsable birthday gives null, and the
        // picker then opens on the current date.
        val parsedDate = runCatching { SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).parse(userDb.preferences.birthday) }.getOrNull()

        if (parsedDate!=null) {
            date.time = parsedDate
        }

        builder.setView(v)

        setButtons(v)

        setValuesLayout(v, date)

        setPickerLayout(v)

        // Opens in year mode, so the year list is showing first.
        setYearActive(true)

        val dialog = builder.create()

        setDialogBackground(dialog)

        return dialog
    }

    override fun onStart() {
        super.onStart()
        // In landscape the dialog keeps its default size.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
            val dm = languageResources.displayMetrics

            val width = dm.widthPixels

            val d = dialog
            d!!.window?.let {
                val params = WindowManager.LayoutParams()
                val window = it
                params.copyFrom(window.attributes)
                params.width = (width*0.98f).toInt()
                // The height is 1.35 times the width, e.g. a 1000 px screen gives width 980 and
                // height 980 + 343 = 1323.
                params.height = params.width+((params.width)*0.35f).toInt()
                window.attributes = params
            }

        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Marks the inactive box with a fill in interfaceColor and white text, and the active box with
     * a white fill and coloured text. INVISIBLE keeps both pickers' space in the layout, so
     * switching does not resize the dialog.
     */
    private fun toggleValuesLayout(v: View, yearIsActive: Boolean){
        val dayMonthLayout = v.findViewById<View>(R.id.dayMonthLayout)!!
        val dayMonthValue = v.findViewById<TextView>(R.id.dayMonthValue)!!
        val yearLayout = v.findViewById<View>(R.id.yearLayout)!!
        val yearValue = v.findViewById<TextView>(R.id.yearValue)!!
        val dayMonthPicker = v.findViewById<CalendarView>(R.id.dayMonthPicker)!!
        val yearPicker = v.findViewById<ListView>(R.id.yearPicker)!!

        val whiteColor = ContextCompat.getColor(context,R.color.almost_white)

        val dayMonthHint = v.findViewById<TextView>(R.id.dayMonthHint)!!

        val yearHint = v.findViewById<TextView>(R.id.yearHint)!!

        if (yearIsActive){
            dayMonthLayout.setBackgroundColor(interfaceColor)
            dayMonthValue.setTextColor(whiteColor)
            yearLayout.setBackgroundColor(whiteColor)
            yearValue.setTextColor(interfaceColor)
            yearHint.setTextColor(interfaceColor)
            dayMonthHint.setTextColor(whiteColor)
            dayMonthPicker.visibility = View.INVISIBLE
            yearPicker.visibility = View.VISIBLE
        } else {
            dayMonthLayout.setBackgroundColor(whiteColor)
            dayMonthValue.setTextColor(interfaceColor)
            yearLayout.setBackgroundColor(interfaceColor)
            yearValue.setTextColor(whiteColor)
            yearHint.setTextColor(whiteColor)
            dayMonthHint.setTextColor(interfaceColor)
            dayMonthPicker.visibility = View.VISIBLE
            yearPicker.visibility = View.INVISIBLE
        }
    }

    /**
     * Redrawn after every change to `date`; it also re-attaches the box click listeners each time,
     * which simply replaces the earlier ones.
     */
    private fun setValuesLayout(v: View, date: Calendar){

        v.findViewById<View>(R.id.paddingLine)!!.setBackgroundColor(interfaceColor)

        val dayMonthLayout = v.findViewById<View>(R.id.dayMonthLayout)!!
        val yearLayout = v.findViewById<View>(R.id.yearLayout)!!

        dayMonthLayout.setOnClickListener {
            setYearActive(false)
        }

        yearLayout.setOnClickListener {
            setYearActive(true)
        }

        // Month names come from the app's chosen language rather than the device locale, so header
        // length varies by language.
        val locale = Locale(Localizer.getLanguage(userDb))

        val dayMonth = SimpleDateFormat("dd MMMM", locale)
            .format(date.time)
        val dayMonthValue = v.findViewById<TextView>(R.id.dayMonthValue)!!
        dayMonthValue.text = dayMonth

        // Long month names are shrunk to fit: "05 September" (12 characters) gets 22sp, while "05
        // May" (6) keeps 24sp.
        if (dayMonthValue.text.length>11){
            dayMonthValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        } else {
            dayMonthValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        }

        val year = SimpleDateFormat("yyyy", locale).format(date.time)

        v.findViewById<TextView>(R.id.yearValue)!!.text = year

        v.findViewById<TextView>(R.id.dayMonthHint)!!.text =
            context.getString(R.string.dayMonthHint)

        v.findViewById<TextView>(R.id.yearHint)!!.text =
            context.getString(R.string.yearHint)
    }

    private fun setButtons(v: View){

        val whiteColor = ContextCompat.getColor(requireContext(),R.color.almost_white)

        val greyColor = ContextCompat.getColor(requireContext(),R.color.grey_icon_background_pressed)

        //Setting save button
        with(v.findViewById<ColoredImageButton>(R.id.save)!!){

            setButtonColors(whiteColor, greyColor)
            setImageColor(interfaceColor)
            setOnClickListener {
                // The date travels as epoch millis under extraTime; if there is no target
                // fragment, nothing is delivered but the dialog still closes.
                val i = Intent().putExtra(extraTime, date.timeInMillis)
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, i)
                dismiss()
            }

        }

        with(v.findViewById<ColoredImageButton>(R.id.cancel)!!){

            setButtonColors(whiteColor, greyColor)
            setImageColor(interfaceColor)
            setOnClickListener {
                dismiss()
            }
        }

    }

    private fun setPickerLayout(v: View){

        val dayMonthPicker = v.findViewById<CalendarView>(R.id.dayMonthPicker)!!
        dayMonthPicker.date = date.timeInMillis
        dayMonthPicker.setDate(date.timeInMillis,false,false)

        // CalendarView months are zero-based, matching Calendar.set, so they pass through
        // unchanged.
        dayMonthPicker.setOnDateChangeListener { _, year, month, dayOfMonth ->
            date.set(year, month, dayOfMonth)
            setValuesLayout(this.v, date)
        }

        val years = ArrayList<Int>()
        // The list always reaches at least 2020 and stretches to include the current year and the
        // stored year, e.g. 1920..2020 gives 101 entries.
        for (year in 1920..maxOf(2020, Calendar.getInstance().get(Calendar.YEAR), date.get(Calendar.YEAR))){
            years.add(year)
        }

        val year = date.get(Calendar.YEAR)

        val yearPicker = v.findViewById<ListView>(R.id.yearPicker)!!
        yearPicker.adapter = ArrayAdapter(context,R.layout.year_item, years)
        yearPicker.setSelection(year-1922)
        yearPicker.setOnItemClickListener { parent, _, position, _ ->
            date.set(Calendar.YEAR, parent.getItemAtPosition(position) as Int)
            setYearActive(false)
            // Rebuilding re-points the calendar at the new year and re-registers both listeners
            // before the header text is refreshed.
            setPickerLayout(this.v)
            setValuesLayout(this.v, date)
        }
    }

    companion object{
        const val extraTime  = "extra.date"
        const val tag = "custom.date.picker.dialog"
        const val bundleInterfaceColor = "bundle.interface.color"

        @JvmStatic
        fun newInstance() = CustomDatePicker().apply {
            arguments = Bundle()
        }
    }

}
