/*
 * Shows a dialog for picking a date. It starts from the birthdate stored in a Preferences table
 * and hands the chosen moment back to a target fragment. onCreateDialog inflates the layout into
 * v, loads the stored date into calendar and wires the save and cancel buttons. It then calls
 * updateDateTexts, setupPickers and setDayPickerVisible, which all read v, so v must be set first.
 * The calendar field is the shared state: the CalendarView listener writes into it and refreshes
 * the header texts, and the save button sends its millisecond value. The two header views switch
 * between the calendar and the year list through setDayPickerVisible.
 */
package unnamed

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
import com.obvolix.caloriecount.view.ColoredImageButton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DatePickerDialogFragment : BaseDialogFragment() {

    /**
     * Builds the dialog in a fixed order. interfaceColor is read from the arguments first because
     * every coloring step below uses it, and v is assigned before the helpers that look views up
     * in it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Extract the interface color from the arguments, defaulting to the instance variable if not provided
        arguments?.let { bundle ->
            interfaceColor = bundle.getInt("bundle.interface.color", interfaceColor)
        }

        val builder = AlertDialog.Builder(activity)
        v = LayoutInflater.from(context).inflate(R.layout.custom_date_picker_dialog_alternative, null)

        // Parse the stored birthdate value from SQLite; default to "01.01.2010" if missing or empty
        val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        // Fallback used when no row exists or its Value is null or empty; it has to match the
        // dd.MM.yyyy pattern above or parsing fails.
        var birthdateStr = "01.01.2010"
        val dbHelper = repository.settingsRepo.dbHelper
        val db = dbHelper.readableDatabase
        // Looks up the setting with Type "String" and Name "birthdate"; only the first matching
        // row is read.
        val cursor = db.query(
            "Preferences",
            PreferenceColumns.columns,
            "Type = ? AND Name = ?",
            arrayOf("String", "birthdate"),
            null, null, null
        )
        if (cursor.moveToFirst()) {
            // A null column value becomes an empty string, so the default is kept in that case
            // too.
            val fetchedValue = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
            if (fetchedValue.isNotEmpty()) {
                birthdateStr = fetchedValue
            }
        }
        // Closed right after reading, since the value has already been copied into birthdateStr.
        cursor.close()

        // For example "15.03.1990" gives 15 March 1990 at midnight in the default time zone, which
        // replaces the current time that calendar was created with.
        val chosenDate = dateFormat.parse(birthdateStr)
        calendar.time = chosenDate

        builder.setView(v)

        val almostWhite = ContextCompat.getColor(requireContext(), R.color.almost_white)
        val iconBgColor = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed)
        // Both buttons get the same light and pressed background colors and are tinted with
        // interfaceColor; a missing view id throws on the non-null assertion.
        v.findViewById<ColoredImageButton>(R.id.save)!!.apply {
            setButtonColors(almostWhite, iconBgColor)
            setImageColor(interfaceColor)
            setOnClickListener(SaveClickListener(this@DatePickerDialogFragment))
        }
        v.findViewById<ColoredImageButton>(R.id.cancel)!!.apply {
            setButtonColors(almostWhite, iconBgColor)
            setImageColor(interfaceColor)
            setOnClickListener(CancelClickListener(this@DatePickerDialogFragment))
        }

        // Update UI elements with the current date and configure pickers
        updateDateTexts(v, calendar)
        // Needs calendar to already hold the stored date, because both pickers are positioned from
        // it.
        setupPickers(v)
        // true opens the dialog with the year list showing and the calendar hidden.
        setDayPickerVisible(true)

        val dialog = builder.create()
        applyStyle(dialog)
        return dialog
    }

    /**
     * Only in portrait, the window is widened to 98% of the screen width and made 35% taller than
     * wide: a 1080 px screen gives 1058 px wide and 1058 + 370 = 1428 px high. Landscape leaves
     * the window attributes unchanged.
     */
    override fun onStart() {
        super.onStart()
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val dialog = dialog
            val metrics = res.displayMetrics
            val outMetrics = metrics.widthPixels
            val window = dialog!!.window
            if (window != null) {
                val layoutParams = WindowManager.LayoutParams()
                // Starts from the window's current attributes so that only width and height
                // change.
                layoutParams.copyFrom(window.attributes)
                layoutParams.width = (outMetrics * 0.98f).toInt()
                layoutParams.height = (layoutParams.width * 0.35f).toInt() + layoutParams.width
                window.attributes = layoutParams
            }
        }
    }

    /**
     * Points the CalendarView at the stored date without animation or centering, and fills the
     * year list with 1920 to 2020 inclusive, 101 entries.
     */
    fun setupPickers(view: View) {
        // Configure day-month CalendarView
        val dayMonthPicker = view.findViewById<CalendarView>(R.id.dayMonthPicker)!!
        dayMonthPicker.date = calendar.timeInMillis
        dayMonthPicker.setDate(calendar.timeInMillis, false, false)
        // Each day tap updates calendar and the header texts through DateChangeListener.
        dayMonthPicker.setOnDateChangeListener(DateChangeListener(this))

        // Prepopulate the years from 1920 to 2020
        val years = mutableListOf<Int>()
        for (year in 1920..2020) {
            years.add(year)
        }
        val currentYear = calendar.get(Calendar.YEAR)
        val yearPicker = view.findViewById<ListView>(R.id.yearPicker)!!
        val yearAdapter = ArrayAdapter(ctx, R.layout.year_item, years)
        yearPicker.adapter = yearAdapter
        yearPicker.setSelection(currentYear - 1922)
        yearPicker.onItemClickListener = ListItemClickListener(this, 0)
    }

    /**
     * Rewrites both header texts from the given calendar and re-attaches the header click
     * listeners, so repeated calls after each date change just replace them.
     */
    fun updateDateTexts(view: View, calendar: Calendar) {
        // Color the padding line with the interface color
        view.findViewById<View>(R.id.paddingLine)!!.setBackgroundColor(interfaceColor)

        val dayMonthClickContainer = view.findViewById<View>(R.id.dayMonthLayout)!!
        val yearClickContainer = view.findViewById<View>(R.id.yearLayout)!!

        dayMonthClickContainer.setOnClickListener(DayMonthClickListener(this))
        yearClickContainer.setOnClickListener(YearClickListener(this))

        // Month names follow the language returned by LocaleUtils for repository, not the
        // formatter's default locale.
        val locale = Locale(LocaleUtils.getLanguage(repository))

        // Update day and month and resize the text if it's too big
        val dateFormat = SimpleDateFormat("dd MMMM", locale).format(calendar.time)
        val dayMonthText = view.findViewById<TextView>(R.id.dayMonthValue)!!
        dayMonthText.text = dateFormat
        // Longer day-month strings get smaller text: "01 January" has 10 characters and stays at
        // 24sp, while "23 September" has 12 and drops to 22sp.
        if (dayMonthText.text.length > 11)
            dayMonthText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        else
            dayMonthText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)

        // Update year text
        val yearFormat = SimpleDateFormat("yyyy", locale).format(calendar.time)
        view.findViewById<TextView>(R.id.yearValue)!!.text = yearFormat

        // Set the hint texts
        view.findViewById<TextView>(R.id.dayMonthHint)!!.text = ctx.getString(R.string.dayMonthHint)
        view.findViewById<TextView>(R.id.yearHint)!!.text = ctx.getString(R.string.yearHint)
    }

    /**
     * Switches which picker is shown and swaps the header colors, so the two headers always have
     * opposite fill and text colors: true shows the year list, false shows the calendar.
     */
    fun setDayPickerVisible(dayPickerVisible: Boolean) {
        val view = v
        val dayMonthLayout = view.findViewById<View>(R.id.dayMonthLayout)!!
        val dayMonthText = view.findViewById<TextView>(R.id.dayMonthValue)!!
        val yearLayout = view.findViewById<View>(R.id.yearLayout)!!
        val yearText = view.findViewById<TextView>(R.id.yearValue)!!
        val dayMonthPicker = view.findViewById<CalendarView>(R.id.dayMonthPicker)!!
        val yearPicker = view.findViewById<ListView>(R.id.yearPicker)!!

        val almostWhite = ContextCompat.getColor(ctx, R.color.almost_white)
        val dayMonthHint = view.findViewById<TextView>(R.id.dayMonthHint)!!
        val yearHint = view.findViewById<TextView>(R.id.yearHint)!!

        if (dayPickerVisible) {
            // Show year picker and hide day picker
            dayMonthLayout.setBackgroundColor(interfaceColor)
            dayMonthText.setTextColor(almostWhite)
            yearLayout.setBackgroundColor(almostWhite)
            yearText.setTextColor(interfaceColor)
            yearHint.setTextColor(interfaceColor)
            dayMonthHint.setTextColor(almostWhite)
            // INVISIBLE rather than GONE keeps the space of both pickers reserved, so the dialog
            // size does not change when switching.
            dayMonthPicker.visibility = View.INVISIBLE
            yearPicker.visibility = View.VISIBLE
        } else {
            // Show day picker and hide year picker
            dayMonthLayout.setBackgroundColor(almostWhite)
            dayMonthText.setTextColor(interfaceColor)
            yearLayout.setBackgroundColor(interfaceColor)
            yearText.setTextColor(almostWhite)
            yearHint.setTextColor(almostWhite)
            dayMonthHint.setTextColor(interfaceColor)
            dayMonthPicker.visibility = View.VISIBLE
            yearPicker.visibility = View.INVISIBLE
        }
    }

    // Container for selected date information
    val calendar: Calendar = Calendar.getInstance()

    // The inflated dialog view
    lateinit var v: View

    /**
     * Returns the inflated view; it throws if called before onCreateDialog has assigned v.
     */
    fun dialogView(): View = v

    /** A day picked in the calendar goes into calendar and the texts. */
    private class DateChangeListener(private val f: DatePickerDialogFragment) : CalendarView.OnDateChangeListener {
        /**
         * CalendarView passes a zero-based month, matching Calendar.set; the time-of-day fields of
         * calendar are left as they were.
         */
        override fun onSelectedDayChange(view: CalendarView, year: Int, month: Int, dayOfMonth: Int) {
            f.calendar.set(year, month, dayOfMonth)
            f.updateDateTexts(f.v, f.calendar)
        }
    }

    /** The day-month header shows the calendar. */
    private class DayMonthClickListener(private val f: DatePickerDialogFragment) : View.OnClickListener {
        override fun onClick(v: View) = f.setDayPickerVisible(false)
    }

    /** The year header shows the year list. */
    private class YearClickListener(private val f: DatePickerDialogFragment) : View.OnClickListener {
        override fun onClick(v: View) = f.setDayPickerVisible(true)
    }

    /** Save hands the picked time to the target fragment under "long.date" and closes. */
    private class SaveClickListener(private val f: DatePickerDialogFragment) : View.OnClickListener {
        /**
         * Sends the time as epoch milliseconds with RESULT_OK under targetRequestCode. With no
         * target fragment nothing is delivered, but the dialog still closes.
         */
        override fun onClick(v: View) {
            val data = Intent().putExtra("long.date", f.calendar.timeInMillis)
            f.targetFragment?.onActivityResult(f.targetRequestCode, Activity.RESULT_OK, data)
            f.dismiss()
        }
    }

    private class CancelClickListener(private val f: DatePickerDialogFragment) : View.OnClickListener {
        /**
         * Closes without reporting anything to the target fragment.
         */
        override fun onClick(v: View) = f.dismiss()
    }
}
