/*
 * Shows a date picker with a day-month header, a year header, a CalendarView and a year ListView,
 * and hands the chosen date to the target fragment. `selectedDate` is the shared state.
 * `onCreateDialog` seeds it from the settings' last run date, the calendar and the year list write
 * into it, and `bindDateHeader` redraws the header from it. `applyPickerMode` swaps colours and
 * visibility between the calendar and the year list. The dialog opens in year mode, and picking a
 * year returns to calendar mode. Confirming sends the date as epoch milliseconds under
 * "extra.date" with RESULT_OK to the target fragment's `onActivityResult`, then dismisses.
 */
package app.dialog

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
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CalendarView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.model.LocaleUtils
import app.ui.dialog.ColoredDialogFragment
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CalendarDateDialog : ColoredDialogFragment() {
    companion object Factory {
        /**
         * The bundle starts empty; `onCreateDialog` only reads "bundle.interface.color" from it,
         * so without that key the inherited `color` is kept.
         */
        fun newInstance(): CalendarDateDialog {
            val bundle = Bundle()
            val fragment = CalendarDateDialog()

            fragment.setArguments(bundle)
            return fragment
        }
    }

    /**
     * Assigned in `onCreateDialog`; the click listeners and `setYearMode` read it, so none of them
     * may run before `onCreateDialog`.
     */
    lateinit var dialogView: View
    private var initialized = true
    /**
     * Edited in place by the calendar and the year list, so `confirmSelection` always reads the
     * latest day, month and year; its time of day stays whatever the parsed settings date gave.
     */
    private val selectedDate = Calendar.getInstance()

    private fun onYearHeaderClick(view: View) {
        setYearMode(true)
    }

    private fun setYearMode(enabled: Boolean) {
        applyPickerMode(dialogView, enabled)
    }

    /**
     * The two modes are mirror images: each of the six coloured views takes the other of the
     * accent `color` and the `R.color.b` colour, and the calendar and the year list swap
     * visibility. INVISIBLE keeps the hidden view's space, so the dialog does not resize when
     * switching. `color` must be non-null.
     */
    private fun applyPickerMode(view: View, yearMode: Boolean) {
        val headerDate = view.findViewById<View>(R.id.J2)!!
        val headerDateText = view.findViewById<TextView>(R.id.L2)!!
        val headerYear = view.findViewById<View>(R.id.Sd)!!
        val headerYearText = view.findViewById<TextView>(R.id.Ud)!!
        val calendar = view.findViewById<CalendarView>(R.id.K2)!!
        val years = view.findViewById<ListView>(R.id.Td)!!
        val background = ContextCompat.getColor(requireContext(), R.color.b)
        val yearLabel = view.findViewById<TextView>(R.id.I2)!!
        val dateLabel = view.findViewById<TextView>(R.id.Rd)!!

        if (yearMode) {
            headerDate.setBackgroundColor(color!!)
            headerDateText.setTextColor(background)
            headerYear.setBackgroundColor(background)
            headerYearText.setTextColor(color!!)
            dateLabel.setTextColor(color!!)
            yearLabel.setTextColor(background)
            calendar.visibility = View.INVISIBLE
            years.visibility = View.VISIBLE
            return
        }

        headerDate.setBackgroundColor(background)
        headerDateText.setTextColor(color!!)
        headerYear.setBackgroundColor(color!!)
        headerYearText.setTextColor(background)
        dateLabel.setTextColor(background)
        yearLabel.setTextColor(color!!)
        calendar.visibility = View.VISIBLE
        years.visibility = View.INVISIBLE
    }

    private fun setupActionButtons(view: View) {
        // Both buttons share one colour pair, and their icons take the accent `color`.
        val tint = ContextCompat.getColor(requireContext(), R.color.b)
        val pressed = ContextCompat.getColor(requireContext(), R.color.F)

        val confirm = view.findViewById<ColoredImageButton>(R.id.Ma)!!
        confirm.setColors(tint, pressed)
        confirm.setImageColor(color!!)
        confirm.setOnClickListener { confirmSelection(it) }

        val cancel = view.findViewById<ColoredImageButton>(R.id.P1)!!
        cancel.setColors(tint, pressed)
        cancel.setImageColor(color!!)
        cancel.setOnClickListener { onCancelClick(it) }
    }

    /**
     * With no target fragment the date is not delivered, but the dialog still closes.
     */
    private fun confirmSelection(view: View) {
        val intent = Intent()
        intent.putExtra("extra.date", selectedDate.getTimeInMillis())
        val target = getTargetFragment()
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent)
        }
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * Besides building the year list, this points the CalendarView at `selectedDate` and attaches
     * its listener. It runs again after every year pick, so the calendar jumps to the new year and
     * the list's upper bound is recomputed.
     */
    private fun setupYearList(view: View) {
        val calendarView = view.findViewById<CalendarView>(R.id.K2)!!
        calendarView.setDate(selectedDate.getTimeInMillis())
        calendarView.setDate(selectedDate.getTimeInMillis(), false, false)
        calendarView.setOnDateChangeListener { calendar, year, month, dayOfMonth ->
            onDateChanged(calendar, year, month, dayOfMonth)
        }
        val yearOptions = ArrayList<Int>()
        // The list runs from 1920 to 2020 or to the current or selected year, whichever is later. Positions on line 130 depend on
        // 1920 being at index 0.
        yearOptions.add(1920)
        // The bound is re-evaluated on every pass. Example: if the current year and the selected
        // year are both 2024, the list holds 1920 to 2024, 105 entries.
        var year = 1921
        do {
            yearOptions.add(year)
            year++
        } while (year <= maxOf(2020, Calendar.getInstance().get(Calendar.YEAR), selectedDate.get(Calendar.YEAR)))
        val year2 = selectedDate.get(Calendar.YEAR)
        val list = view.findViewById<ListView>(R.id.Td)!!
        list.adapter = ArrayAdapter(requireContext(), R.layout.v1, yearOptions)
        list.setSelection(year2 - 1922)
        list.onItemClickListener = AdapterView.OnItemClickListener { parent, view2, i, j ->
            onYearSelected(parent, view2, i, j)
        }
    }

    private fun onDateChanged(
        calendarView: CalendarView,
        year: Int,
        month: Int,
        dayOfMonth: Int
    ) {
        // The month arrives zero-based from CalendarView and goes straight into `Calendar.set`,
        // which uses the same convention.
        selectedDate.set(year, month, dayOfMonth)
        bindDateHeader(dialogView, selectedDate)
    }

    private fun onYearSelected(
        parent: AdapterView<*>,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Only the YEAR field changes. Because Calendar is lenient, 29 February 2024 with year
        // 2023 resolves to 1 March 2023 when next read, and the header and calendar show that
        // date.
        val selectedYear = parent.getItemAtPosition(position) as Int
        selectedDate[Calendar.YEAR] = selectedYear
        setYearMode(false)
        setupYearList(dialogView)
        bindDateHeader(dialogView, selectedDate)
    }

    /**
     * Runs on every date change, so the header click listeners are re-attached each time. The
     * locale is built from `LocaleUtils.getLanguage2` alone, so month names follow the app
     * language, not the device region.
     */
    private fun bindDateHeader(view: View, date: Calendar) {
        val tint = view.findViewById<View>(R.id.x8)!!
        tint.setBackgroundColor(color!!)

        val headerDate = view.findViewById<View>(R.id.J2)!!
        val headerYear = view.findViewById<View>(R.id.Sd)!!
        headerDate.setOnClickListener{ v -> onDateHeaderClick(v) }
        headerYear.setOnClickListener{ v -> onYearHeaderClick(v) }

        val locale = Locale(LocaleUtils.getLanguage2(appComponent))
        // With the 11-character limit below, "05 September" (12 characters) is drawn at 22sp,
        // while "05 May" keeps 24sp.
        val transDate = SimpleDateFormat("dd MMMM", locale).format(date.time)
        val dateText = view.findViewById<TextView>(R.id.L2)!!
        dateText.text = transDate

        // Long month names get a smaller font so the header fits
        if (dateText.text.length > 11) {
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22F)
        } else {
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F)
        }

        val transYear = SimpleDateFormat("yyyy", locale).format(date.time)
        val yearText = view.findViewById<TextView>(R.id.Ud)!!
        yearText.text = transYear

        view.findViewById<TextView>(R.id.I2)!!.text = localizedResources.getString(R.string.p1)
        view.findViewById<TextView>(R.id.Rd)!!.text = localizedResources.getString(R.string.k4)
    }

    private fun onDateHeaderClick(view: View) {
        setYearMode(false)
    }

    /**
     * Order matters: `dialogView` must exist before any helper runs, and `selectedDate` must be
     * seeded before the header and the calendar are bound. The stored `lastRunDate` must be in
     * dd.MM.yyyy form, or `SimpleDateFormat.parse` throws and no dialog is created.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments
        if (args != null) {
            // `color!!` as the default means an interface colour must already be set even when the
            // key is absent.
            setColor(args.getInt("bundle.interface.color", color!!))
        }
        val builder = AlertDialog.Builder(getActivity())
        dialogView = LayoutInflater.from(context).inflate(R.layout.F, null)
        val today = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).parse(appComponent.settingsStore.lastRunDate)
        selectedDate.time = today
        builder.setView(dialogView)
        setupActionButtons(dialogView)
        bindDateHeader(dialogView, selectedDate)
        setupYearList(dialogView)

        // Runs after `bindDateHeader` and `setupYearList`, so the dialog always opens on the year
        // list whatever those calls left showing.
        setYearMode(true)

        return builder.create().apply {
            applyDimming(this)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Only in portrait is the window resized: the width is 98% of the screen and the height is
     * 1.35 times the width. Example: 1080px gives a width of 1058 and a height of 1058 + 370 =
     * 1428. Copying the current attributes first keeps every other window setting. Landscape keeps
     * the default size.
     */
    override fun onStart() {
        super.onStart()
        var width: Int
        var height: Int
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val dialog = getDialog()
            width = (localizedResources.displayMetrics.widthPixels * 0.98f).toInt()
            height = width + (width * 0.35f).toInt()
            val window = dialog!!.getWindow()
            if (window != null) {
                val layoutParams = WindowManager.LayoutParams()
                layoutParams.copyFrom(window.attributes)
                layoutParams.width = width
                layoutParams.height = height
                window.attributes = layoutParams
            }
        }
    }
}
