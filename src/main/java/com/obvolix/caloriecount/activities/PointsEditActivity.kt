/*
 * Shows the history of one tracked body value as a dated list: weight when the measurement type is
 * 0, or another measurement otherwise. The user can add, edit or delete entries through a
 * PointEditDF dialog. onCreate loads the measurement named by the MeasurementId intent extra, sets
 * a date range from 1990 to now and fills points through loadPoints. PointsAdapter displays that
 * same list instance. The menu handlers set selectedPoint and pass title, value, mode and time to
 * the dialog in its arguments bundle, and onDialogResult reads that bundle back, saves to
 * UserDatabase and reloads the list.
 */
package com.obvolix.caloriecount.activities

import android.os.Bundle
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.LinearLayout
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import com.obvolix.caloriecount.R
import unnamed.CommunityAdBinding
import unnamed.DateUtils
import unnamed.DialogResultListener
import unnamed.ErrorReporter
import unnamed.FoodItem
import unnamed.FormatUtils
import unnamed.Measurement
import com.obvolix.caloriecount.dialog.PointEditDF as PointEditFragment
import unnamed.PointsAdapter
import unnamed.UserDatabase
import unnamed.ViewFinder
import unnamed.formatLabel
import java.sql.Date
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import androidx.viewbinding.ViewBindings

/**
 * The edit dialog reports back through DialogResultListener by request key, and pointEditDF is the
 * only key handled, matching the tag used when the dialog is shown.
 */
class PointsEditActivity : BaseActivity(), DialogResultListener {
    companion object {
        /**
         * This is the first row after loadPoints reverses the list: the add action copies its date
         * and value from it, and delete is never offered for it.
         */
        private const val DEFAULT_INDEX = 0
    }

    /**
     * Shared with the adapter: loadPoints clears and refills this list in place rather than
     * replacing it, so adapter.items keeps pointing at current data and notifyDataSetChanged is
     * enough to redraw.
     */
    private var points = ArrayList<FoodItem>()
    private var adapter: PointsAdapter? = null
    /**
     * onCreate changes only its year to 1990 and uses its time as startDate; currentCalendar
     * supplies endDate, so the loaded range ends at the moment the screen was created.
     */
    private val minCalendar = Calendar.getInstance()
    private val currentCalendar = Calendar.getInstance()
    private var measurement = Measurement()
    private lateinit var binding: CommunityAdBinding
    private var startDate: Date? = null
    private var endDate: Date? = null
    private lateinit var userDb: UserDatabase
    /**
     * The row the last menu action acted on; its count survives recreation, and its carbs value is
     * the fallback value in onDialogResult.
     */
    private var selectedPoint = FoodItem()


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.add_point_m -> {
                // The add action starts the dialog from the top row's date and value with mode 1,
                // where the edit path sends mode 0.
                selectedPoint = points[DEFAULT_INDEX]
                val dt = Calendar.getInstance()
                val date = selectedPoint.date
                // Date.valueOf parses the stored yyyy-mm-dd string, so the time handed to the
                // dialog is local midnight of that day.
                val convertedDate = Date.valueOf(date)
                val ms = convertedDate.time
                dt.timeInMillis = ms

                val fh = PointEditFragment()
                fh.arguments = Bundle()
                val arguments = fh.arguments
                // Weight uses a fixed title; other measurements combine their own name with the
                // KoMaSm string through formatLabel.
                val title = if (measurement.type == 0)
                    languageResources.getString(R.string.WeightName)
                else
                    formatLabel(measurement.name, languageResources.getString(R.string.KoMaSm))

                arguments!!.putString("title", title)
                arguments.putFloat("value", selectedPoint.carbs.toFloat())
                arguments.putInt("mode", 1)
                arguments.putLong("time", dt.timeInMillis)

                fh.show(supportFragmentManager, "pointEditDF")
                super.onOptionsItemSelected(item)
            }
            android.R.id.home, R.id.back_m -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The row's count is saved as diaryId; onCreate treats 0 as nothing selected and otherwise
        // reloads that row from the database.
        outState.putInt("diaryId", selectedPoint.count)

    }

    override fun onContextItemSelected(item: MenuItem): Boolean {


        if (item.itemId == R.id.delete_m) {
            val info = item.menuInfo as AdapterView.AdapterContextMenuInfo
            val id = info.position
            selectedPoint = points[id]
            // The top row is never deleted, matching onCreateContextMenu, which hides delete for
            // it; after a removal the list is rebuilt from the database rather than edited in
            // place.
            if (id != DEFAULT_INDEX) {
                userDb.mealsDao.removeDiaryEntry(selectedPoint)

                loadPoints(measurement.type)
                adapter!!.notifyDataSetChanged()
            }
        }
        // Editing sends the row's own value and date with mode 0; the saved result arrives later
        // in onDialogResult, not here.
        if (item.itemId == R.id.edit_m) {
            val info = item.menuInfo as AdapterView.AdapterContextMenuInfo
            val id = info.position
            selectedPoint = points[id]

            val fh = PointEditFragment()
            fh.arguments = Bundle()
            val arguments = fh.arguments
            val title = if (measurement.type == 0)
                languageResources.getString(R.string.WeightName)
            else
                formatLabel(measurement.name, languageResources.getString(R.string.KoMaSm))

            arguments!!.putString("title", title)
            arguments.putFloat("value", selectedPoint.carbs.toFloat())
            val sd = selectedPoint.date
            val dt = Calendar.getInstance()
            val dStart1: Date = Date.valueOf(sd)
            val ms = dStart1.time
            dt.timeInMillis = ms
            arguments.putInt("mode", 0)
            arguments.putLong("time", dt.timeInMillis)

            fh.show(supportFragmentManager, "pointEditDF")
        }

        return super.onContextItemSelected(item)
    }

    override fun onCreateContextMenu(
        menu1: ContextMenu,
        v: View?,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu1, v, menuInfo)
        val info = menuInfo as AdapterView.AdapterContextMenuInfo
        val id = info.position

        // The product context menu is reused, with its add, minus and tare items taken out below.
        val inflater = MenuInflater(this)
        inflater.inflate(R.menu.product_context_menu, menu1)

        menu1.removeItem(R.id.add_m)
        menu1.removeItem(R.id.minus_m)
        menu1.removeItem(R.id.minus_tare_m)
        if (id == DEFAULT_INDEX)
            menu1.removeItem(R.id.delete_m)
    }
    override fun onDialogResult(requestKey: String){
        // The dialog is found again by its tag and cast, so it must still be attached to the
        // fragment manager when this runs.
        if(requestKey == "pointEditDF") {
            val fragment =
                supportFragmentManager.findFragmentByTag("pointEditDF") as PointEditFragment
            val args = fragment.arguments!!

            args.getInt("mode", 0)
            // Value and time come back in the same arguments bundle the menu handler filled; if
            // the value key is absent, the selected row's value is used.
            val newMeasurementValue = args.getFloat("value", selectedPoint.carbs.toFloat())
            val mealTimeValue = args.getLong("time")

            val measurementType = measurement.type
            // Weight is stored through ViewFinder.saveWeight; any other type is written as a diary
            // row, and a today entry also updates the measurement's current value.
            if (measurementType == 0) {
                ViewFinder.saveWeight(
                    mealTimeValue,
                    newMeasurementValue,
                    userDb
                )
            } else {
                val date = Date(mealTimeValue)
                val dat = Calendar.getInstance()
                dat.timeInMillis = mealTimeValue
                measurement.value = newMeasurementValue
                val curr = Calendar.getInstance()
                val todayDateEqual: Boolean = DateUtils.isSameDay(dat, curr)

                // Only an entry dated today touches the measurement's stored current value, and
                // only when it differs, so editing an older point leaves that value as it was.
                if (todayDateEqual) {
                    val m = userDb.portionDao.loadMeasurementById(measurement.type)
                    val differentValue = m.value != newMeasurementValue
                    if (differentValue) {
                        userDb.portionDao.updateMeasurementValue(
                            measurement.value,
                            measurement.type
                        )
                        val yesterdayCal = Calendar.getInstance()
                        yesterdayCal.add(Calendar.DAY_OF_YEAR, -1)
                    }
                }
                // The diary row has the same shape loadPoints reads for measurement entries: date
                // string, measurement category, name as meal time, type in portions and value in
                // calories.
                val diaryEntry = FoodItem()
                val dbDateString = date.toString()
                diaryEntry.date = dbDateString
                diaryEntry.category = "Измерение"
                diaryEntry.setMealTime(measurement.name)
                diaryEntry.portions = measurement.type
                diaryEntry.calories = measurement.value.toDouble()
                userDb.mealsDao.updateDiaryEntryByName(diaryEntry)
            }
            // Reloading from the database makes the list reflect exactly what was just saved.
            loadPoints(measurement.type)
            adapter!!.notifyDataSetChanged()
        }
    }
    /**
     * Rebuilds points for measurement id: 0 reads weight diary rows, and any other id reads that
     * measurement's rows, both within startDate to endDate. If today has no saved entry, a row for
     * today is appended from the current stored value, and the final reverse moves whatever was
     * appended last to index 0.
     */
    private fun loadPoints(id: Int) {
        var weightEntry: FoodItem

        // Today's date; its toString gives the yyyy-mm-dd form used by the date queries and by the
        // rows appended below.
        val tq = Date(Calendar.getInstance().timeInMillis)
        points.clear()
        if (id == 0) {

            points.addAll(
                userDb.mealsDao.loadDiaryBetween("Вес", startDate.toString(), endDate.toString())
            )
            var index = 0
            while (index < points.size) {
                val entry = points[index]
                // Weight rows hold their value as text in mealTime, and only text containing a
                // decimal point is kept and parsed, so "72.5" becomes carbs 72.5 while "72"
                // removes the row.
                if (entry.mealTime.contains(".")) {
                    entry.carbs = entry.mealTime.toDouble()
                } else {
                    // index is stepped back after removeAt so that the following index++ lands on
                    // the element that slid into this position.
                    points.removeAt(index)
                    index--
                }
                index++
            }

            val weightMissing = userDb.mealsDao.isWeightMissing(tq.toString())

            if (weightMissing) {
                // The fallback weight comes from settings through Float, so it carries float
                // precision.
                val weight = userDb.settingsRepo.loadWeight().toFloat()
                weightEntry = FoodItem()
                weightEntry.date = tq.toString()
                weightEntry.category = "Вес"
                weightEntry.carbs = weight.toDouble()
                points.add(weightEntry)
            }
        } else {

            points.addAll(
                userDb.mealsDao.loadWeightEntries(id, startDate.toString(), endDate.toString())
            )
            // Measurement rows keep their value in calories; the list shows it from carbs.
            points.forEach { it.carbs = it.calories }
            val todayMeasurementExists = userDb.mealsDao.hasWeightEntryOnDate(id, tq.toString())

            if (!todayMeasurementExists) {
                // A missing today entry falls back to the measurement's current value from
                // portionDao, filled in with the same fields onDialogResult writes.
                val todayMeasurement = userDb.portionDao.loadMeasurementById(measurement.type)
                weightEntry = FoodItem()
                weightEntry.date = tq.toString()
                weightEntry.category = "Измерение"
                weightEntry.setMealTime(measurement.name)
                weightEntry.portions = measurement.type
                weightEntry.carbs = todayMeasurement.value.toDouble()
                points.add(weightEntry)
            }
        }
        points.reverse()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val itemsFragmentMenuInflater = MenuInflater(this)
        itemsFragmentMenuInflater.inflate(R.menu.point_edit_menu, menu)
        // With back_m removed, leaving the screen goes through android.R.id.home or the system
        // back.
        menu.removeItem(R.id.back_m)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind the layout by hand, reporting the first required view that is missing
        val view = layoutInflater.inflate(R.layout.activity_points_edit, null, false)
        val root = view as RelativeLayout
        // missingId is advanced before each lookup, so falling through to ErrorReporter.fail
        // reports the id that was not found.
        var missingId = R.id.insetsContainer
        if ((ViewBindings.findChildViewById(view, missingId) as LinearLayout?) != null) {
            missingId = R.id.navigationBackground
            val navigationBackground = ViewBindings.findChildViewById<View>(view, missingId)
            if (navigationBackground != null) {
                missingId = R.id.pointsList
                if ((ViewBindings.findChildViewById(view, missingId) as ListView?) != null) {
                    missingId = R.id.statusBackground
                    val statusBackground = ViewBindings.findChildViewById<View>(view, missingId)
                    if (statusBackground != null) {
                        missingId = R.id.toolbar
                        val toolbarView = ViewBindings.findChildViewById<View>(view, missingId)
                        if (toolbarView != null) {
                            val toolbar = toolbarView as Toolbar
                            binding = CommunityAdBinding(root, root, navigationBackground, statusBackground)
                            setContentView(root)
                            applyBackgrounds(binding.root)
                            setupToolbar(languageResources.getString(R.string.ActivityPointsEditName))
                            // Only the year changes, so the range starts on this day and at this
                            // time in 1990.
                            minCalendar.set(Calendar.YEAR, 1990)

                            startDate = Date(minCalendar.timeInMillis)
                            endDate = Date(currentCalendar.timeInMillis)
                            val lv = findViewById<ListView>(R.id.pointsList)!!
                            userDb = UserDatabase.getInstance(this)
                            // An absent extra gives id 0; the loaded measurement's type then
                            // decides between weight and other measurement everywhere on the
                            // screen.
                            val measureId = intent.getIntExtra("MeasurementId", 0)
                            measurement = userDb.portionDao.loadMeasurementById(measureId)
                            title = if (measurement.type == 0)
                                languageResources.getString(R.string.WeightName)
                            else
                                formatLabel(measurement.name, languageResources.getString(R.string.KoMaSm))


                            // Restores the selected row after recreation, so a dialog still open
                            // after rotation falls back to that row's value.
                            if (savedInstanceState != null) {
                                val diaryId = savedInstanceState.getInt("diaryId", 0)
                                if (diaryId != 0) selectedPoint = userDb.mealsDao.loadDiaryById(diaryId)

                            }

                            // A fresh list is made before loadPoints fills it, and the adapter
                            // below receives this same instance.
                            points = ArrayList()
                            loadPoints(measurement.type)
                            val pointsAdapter = PointsAdapter()
                            pointsAdapter.activity = this
                            pointsAdapter.items = points
                            pointsAdapter.valueFormat = DecimalFormat("0.0", FormatUtils.decimalSymbols('.'))
                            pointsAdapter.dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
                            adapter = pointsAdapter

                            lv.adapter = pointsAdapter

                            this.registerForContextMenu(lv)
                            // A plain tap also opens the row's context menu, so edit and delete
                            // are reachable without a long press.
                            lv.onItemClickListener = AdapterView.OnItemClickListener { _, itemView, _, _ -> itemView.showContextMenu() }
                            // Back finishes the activity directly, and both home and back_m route
                            // into this dispatcher.
                            onBackPressedDispatcher.addCallback(this) {
                                finish()
                            }
                            return
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above found no view.
        ErrorReporter.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

}
