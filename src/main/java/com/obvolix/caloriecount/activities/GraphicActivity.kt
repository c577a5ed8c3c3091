/*
 * Shows a paged chart for weight, for stored measurements and for four fixed series, and lets the
 * user pick the series and the page length with two spinners. onCreate binds the views by hand and
 * builds measurementList: weight at index 0, then stored measurements, then ids 100–103. It then
 * restores or loads the saved range and wires the spinners. Each spinner change or checkbox toggle
 * ends in buildGraphics, which finds the earliest relevant diary date, splits the span up to
 * tomorrow into GraphicEntry ranges ordered oldest first and gives them to a new pager adapter
 * through setupPager. Results from the point dialog come back through onPointEditResult, which
 * writes to the database and refreshes the pager.
 */
package com.obvolix.caloriecount.activities

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import androidx.activity.addCallback
import androidx.viewpager.widget.ViewPager
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton
import java.sql.Date
import java.util.Calendar
import unnamed.ActivityGraphicsPagerBinding
import unnamed.ErrorReporter
import unnamed.FoodItem
import com.obvolix.caloriecount.adapter.GraphicFragmentPagerAdapter
import com.obvolix.caloriecount.objects.Graphic as GraphicEntry
import unnamed.Measurement
import unnamed.NutritionDatabase
import unnamed.PointEditClickListener
import com.obvolix.caloriecount.dialog.PointEditDF as PointEditFragment
import unnamed.PointsEditorClickListener
import unnamed.PreferenceColumns
import unnamed.ResultHandler
import unnamed.NutritionDao as SettingsRepository
import unnamed.PreferenceRow
import unnamed.UserDatabase
import unnamed.ViewFinder
import unnamed.BackPressAction
import unnamed.PointEditHost
import unnamed.DateUtils
import androidx.core.content.ContextCompat
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewbinding.ViewBindings

/**
 * Активность графика.
 */

open class GraphicActivity : BaseActivity(), View.OnClickListener, PointEditHost {
    /**
     * Assigned only when every required view is found in onCreate; otherwise it stays
     * uninitialized and any later access throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityGraphicsPagerBinding
    lateinit var userDb: UserDatabase
    /**
     * Scratch calendars that each buildGraphics branch reassigns and then moves backward one page
     * at a time.
     */
    private lateinit var startCalendar: Calendar
    private lateinit var endCalendar: Calendar
    /**
     * Range spinner position, written by SpinnerSelectionListener with spinnerId 0 and restored
     * from the "Selection" key in onCreate.
     */
    private var selection: Int = 0
    /**
     * Series spinner position, written by the listener with spinnerId 1; it is also saved under
     * its own key and read back in onRestoreInstanceState.
     */
    private var selectionGraphicName = DEFAULT_SELECTION
    lateinit var pagerAdapter: GraphicFragmentPagerAdapter
    /**
     * Page ranges in chronological order; setupPager gives this same list instance to each new
     * GraphicFragmentPagerAdapter, so clearing it also changes what the current adapter holds
     * until it is replaced.
     */
    private var graphics: ArrayList<GraphicEntry> = ArrayList()
    /**
     * Filled in the same order as measurementList, so a series spinner position indexes straight
     * into measurementList.
     */
    private val measurementNames: ArrayList<String> = ArrayList()
    /**
     * Position 0 is weight with id 0, then stored measurements in loaded order, then ids 100, 101,
     * 102 and 103 in that order.
     */
    lateinit var measurementList: ArrayList<Measurement>
    /**
     * Declared as a property initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultHandler(this, 20))

    /**
     * Satisfies View.OnClickListener but takes no action; the buttons get their own listeners in
     * setupControls.
     */
    override fun onClick(v: View) {
    }

    /**
     * Handles only the "pointEditDF" tag; any other tag leaves everything unchanged.
     */
    override fun onPointEditResult(tag: String) {
        if (tag == "pointEditDF") {
            // The cast throws if no fragment with that tag is attached, and the !! below throws if
            // the fragment has no arguments.
            val df: PointEditFragment = supportFragmentManager.findFragmentByTag("pointEditDF") as PointEditFragment
            val editArguments = df.arguments!!
            val value: Float = editArguments.getFloat("value")
            val dateInMills: Long = editArguments.getLong("time")
            // A missing "measurement.id" argument reads as 0, so the point is saved as weight.
            val id: Int = editArguments.getInt("measurement.id", 0)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = dateInMills
            val date = Date(dateInMills)
            if (id == 0) { // Нулевой Id соответствует графику веса
                // Weight goes through ViewFinder.saveMeasurement instead of the diary-row path
                // below.
                ViewFinder.saveMeasurement(date = dateInMills, value = value, userDb = userDb)
            } else {
                val past: Calendar = Calendar.getInstance()
                past.timeInMillis = dateInMills
                val measurement: Measurement = userDb.portionDao.loadMeasurementById(id)
                val yesterday: Calendar = Calendar.getInstance()
                // The stored measurement value is changed only when the edited point falls on the
                // current calendar day and the value differs; for other dates only the diary row
                // below is written.
                if (DateUtils.isSameDay(first = past, second = yesterday) && measurement.value != value) {
                    userDb.portionDao.updateMeasurementValue(value = value, id = measurement.id)
                    Calendar.getInstance().add(Calendar.DATE, -1)
                }
                // The measurement is stored as a diary row by reusing food fields: mealTime holds
                // the name, portions the id and calories the value.
                val dbMeasurementEntry = FoodItem()
                // java.sql.Date.toString gives the yyyy-mm-dd form, the same form buildGraphics
                // parses back with Date.valueOf.
                dbMeasurementEntry.date = date.toString()
                dbMeasurementEntry.category = "Измерение"
                dbMeasurementEntry.mealTime = measurement.name
                dbMeasurementEntry.portions = measurement.id
                dbMeasurementEntry.calories = value.toDouble()
                userDb.diaryDao.updateDiaryEntryByName(entry = dbMeasurementEntry)
                // Keeps the in-memory list in step with the database, so later reads of
                // measurementList see the edited value without a reload.
                for (i in measurementList) {
                    if (i.id == id) {
                        i.value = value
                    }
                }
            }
            // Runs for both branches and only asks the existing adapter to refresh; graphics
            // itself is not rebuilt.
            pagerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Each required view is looked up in turn, and missingId always holds the ID being checked. If
     * any lookup returns null, the nested ifs fall through to the report at the end with that
     * view's name. Only the path where all lookups succeed sets up the screen and returns early.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = layoutInflater.inflate(R.layout.activity_graphics_pager, null, false)
        val rootView: View
        var missingId = R.id.addNewPoint
        if ((ViewBindings.findChildViewById(layout, missingId) as ColoredImageButton?) != null) {
            missingId = R.id.buttonLayout
            if ((ViewBindings.findChildViewById(layout, missingId) as LinearLayout?) != null) {
                missingId = R.id.checkShowAllPoints
                val checkShowAllPoints = ViewBindings.findChildViewById(layout, missingId) as CheckBox?
                if (checkShowAllPoints != null) {
                    // The root is cast to RelativeLayout only after the first three lookups
                    // succeed; the same view serves as both rootLayout and graphicLayout in the
                    // binding.
                    rootView = layout as RelativeLayout
                    missingId = R.id.graphicNameSpinner
                    val graphicNameSpinner = ViewBindings.findChildViewById(layout, missingId) as Spinner?
                    if (graphicNameSpinner != null) {
                        missingId = R.id.insetsContainer
                        if ((ViewBindings.findChildViewById(layout, missingId) as LinearLayout?) != null) {
                            missingId = R.id.navigationBackground
                            val navigationBar: View? = ViewBindings.findChildViewById<View>(layout, missingId)
                            if (navigationBar != null) {
                                missingId = R.id.pager
                                val pager = ViewBindings.findChildViewById(layout, missingId) as ViewPager?
                                if (pager != null) {
                                    missingId = R.id.pointsEditor
                                    if ((ViewBindings.findChildViewById(layout, missingId) as ColoredImageButton?) != null) {
                                        missingId = R.id.rangeSpinner
                                        val rangeSpinner = ViewBindings.findChildViewById(layout, missingId) as Spinner?
                                        if (rangeSpinner != null) {
                                            missingId = R.id.spinnerLayout
                                            if ((ViewBindings.findChildViewById(layout, missingId) as LinearLayout?) != null) {
                                                missingId = R.id.statusBackground
                                                val statusBar: View? = ViewBindings.findChildViewById<View>(layout, missingId)
                                                if (statusBar != null) {
                                                    binding = ActivityGraphicsPagerBinding(
                                                        rootLayout = rootView,
                                                        checkShowAllPoints = checkShowAllPoints,
                                                        graphicLayout = rootView,
                                                        graphicNameSpinner = graphicNameSpinner,
                                                        mNavigationBar = navigationBar,
                                                        pager = pager,
                                                        rangeSpinner = rangeSpinner,
                                                        statusBar = statusBar
                                                    )

                                                    applyBackgrounds(binding.rootLayout)
                                                    setContentView(binding.rootLayout)
                                                    setupToolbar(title = languageResources.getString(R.string.ActivityGraphicName))
                                                    // Must be set before the spinners deliver their
                                                    // first selection, because buildGraphics and
                                                    // setupControls read from it.
                                                    userDb = UserDatabase.getInstance(context = this)

                                                    startCalendar = Calendar.getInstance()
                                                    endCalendar = Calendar.getInstance()

                                                    val periods: Array<String> =
                                                        languageResources.getStringArray(R.array.GraphicDays)

                                                    // Weight goes in at index 0 with id 0; buildGraphics
                                                    // and onPointEditResult both treat id 0 as the
                                                    // weight series.
                                                    measurementList = ArrayList()
                                                    var measurementListEntry = Measurement()
                                                    measurementListEntry.name =
                                                        languageResources.getString(R.string.GraphicWeight)
                                                    measurementListEntry.id = 0
                                                    measurementList.add(index = 0, element = measurementListEntry)
                                                    // Stored measurements sit between weight and the
                                                    // fixed series; buildGraphics treats ids 1–99 as
                                                    // stored measurements.
                                                    measurementList.addAll(elements = userDb.portionDao.loadMeasurements())

                                                    measurementListEntry = Measurement()
                                                    measurementListEntry.name = languageResources.getString(R.string.GraphicBGU)
                                                    // Ids 100–103 select the fixed branches in
                                                    // buildGraphics and hide the point buttons in
                                                    // setupControls; a stored measurement with one of
                                                    // these ids would be handled the same way.
                                                    measurementListEntry.id = 100
                                                    measurementList.add(element = measurementListEntry)

                                                    measurementListEntry = Measurement()
                                                    measurementListEntry.name =
                                                        languageResources.getString(R.string.GraphicBGUWeight)
                                                    measurementListEntry.id = 101
                                                    measurementList.add(element = measurementListEntry)

                                                    measurementListEntry = Measurement()
                                                    measurementListEntry.name =
                                                        languageResources.getString(R.string.GraphicWater)
                                                    measurementListEntry.id = 102
                                                    measurementList.add(element = measurementListEntry)

                                                    measurementListEntry = Measurement()
                                                    measurementListEntry.name =
                                                        languageResources.getString(R.string.GraphicDeficit)
                                                    measurementListEntry.id = 103
                                                    measurementList.add(element = measurementListEntry)

                                                    // Names are copied in list order, so nameAdapter
                                                    // positions match measurementList indices.
                                                    for (measurementListEntrySize in measurementList.indices) {
                                                        measurementNames.add(
                                                            element = measurementList[measurementListEntrySize].name
                                                        )
                                                    }

                                                    // Labels come from the same array as periods, so
                                                    // spinner positions line up with the bounds check
                                                    // below and with the 0–4 switch in buildGraphics.
                                                    val rangeAdapter = ArrayAdapter(
                                                        applicationContext,
                                                        R.layout.eatings_spinner_item, languageResources.getStringArray(R.array.GraphicDays)
                                                    )
                                                    rangeAdapter.setDropDownViewResource(R.layout.eatings_spinner_item)
                                                    binding.rangeSpinner.adapter = rangeAdapter
                                                    // Android delivers an initial onItemSelected once a
                                                    // spinner is laid out, so buildGraphics runs through
                                                    // these listeners without being called directly
                                                    // here.
                                                    binding.rangeSpinner.onItemSelectedListener = SpinnerSelectionListener(activity = this, spinnerId = 0)

                                                    val nameAdapter = ArrayAdapter(
                                                        applicationContext,
                                                        R.layout.eatings_spinner_item,
                                                        measurementNames.toArray(arrayOfNulls<String>(0))
                                                    )
                                                    nameAdapter.setDropDownViewResource(R.layout.eatings_spinner_item)
                                                    binding.graphicNameSpinner.adapter = nameAdapter
                                                    binding.graphicNameSpinner.onItemSelectedListener = SpinnerSelectionListener(activity = this, spinnerId = 1)

                                                    // On recreation both positions come from the saved
                                                    // bundle. Otherwise the series spinner starts at
                                                    // DEFAULT_SELECTION and the range comes from the
                                                    // stored "graphic.diapazon" Integer preference.
                                                    if (savedInstanceState != null) {
                                                        selection = savedInstanceState.getInt("Selection", 0)
                                                        binding.rangeSpinner.setSelection(selection)
                                                        selectionGraphicName = savedInstanceState.getInt("SelectionNames", 0)
                                                        binding.graphicNameSpinner.setSelection(selectionGraphicName)
                                                    } else {
                                                        binding.graphicNameSpinner.setSelection(DEFAULT_SELECTION)

                                                        val db: SQLiteDatabase = userDb.settingsRepo.helper.readableDatabase
                                                        val selectionArgs = arrayOf("Integer", "graphic.diapazon")
                                                        val c: Cursor = db.query(
                                                            "Preferences", PreferenceColumns.COLUMNS, "Type = ? AND Name = ?",
                                                            selectionArgs,
                                                            null,
                                                            null,
                                                            null
                                                        )
                                                        var index = 0
                                                        var indexValue: String
                                                        if (c.moveToFirst()) {
                                                            val valueIndex = c.getColumnIndexOrThrow("Value")
                                                            // A missing row, a null value or a non-numeric value
                                                            // all fall back to index 0.
                                                            indexValue = c.getString(valueIndex) ?: ""
                                                            index = indexValue.toIntOrNull() ?: 0
                                                        }

                                                        c.close()
                                                        // An index below the last position is used as is,
                                                        // the last position is shifted back by one, and
                                                        // anything above it leaves the spinner unchanged.
                                                        // With five labels, a stored 4 selects 3 and a
                                                        // stored 7 is ignored.
                                                        if (index < periods.size - 1) {
                                                            binding.rangeSpinner.setSelection(index)
                                                        } else if (index == periods.size - 1) {
                                                            --index
                                                            if (index >= 0) {
                                                                binding.rangeSpinner.setSelection(index)
                                                            }
                                                        }
                                                    }

                                                    // setupControls reads measurementList at the series
                                                    // spinner's current position, so the list and its
                                                    // adapter must already be in place.
                                                    graphics = ArrayList()
                                                    setupControls()
                                                    // Registered with this activity as owner, so the
                                                    // callback is removed when the activity is
                                                    // destroyed.
                                                    onBackPressedDispatcher.addCallback(
                                                        owner = this,
                                                        onBackPressed = BackPressAction(this, 18)
                                                    )
                                                    return
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only after a failed lookup; setContentView is not called on this path and
        // binding stays uninitialized.
        val missingName: String = layout.resources.getResourceName(missingId)
        ErrorReporter.report(message = "Missing required view with ID: $missingName")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) { /* Ветвление по Id кнопки */
            // Routes through onBackPressedDispatcher, so the callback added in onCreate handles
            // the toolbar up button the same way as system back.
            android.R.id.home -> onBackPressedDispatcher.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys are the ones onCreate reads back; both positions are taken from the widgets
        // rather than from the fields.
        outState.putInt("Selection", binding.rangeSpinner.selectedItemPosition)
        outState.putInt("SelectionNames", binding.graphicNameSpinner.selectedItemPosition)
        outState.putInt("selectionGraphicName", selectionGraphicName)
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after onCreate, so it replaces the value onCreate restored from "SelectionNames"
        // with the one saved under "selectionGraphicName"; if that key is absent, the current
        // value is kept.
        selectionGraphicName = savedInstanceState.getInt("selectionGraphicName", selectionGraphicName)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Функция построения точек графика, на основе пользовательского выбора. В достижимости количества дней диапазона точки рассчитываются
     * исходя из первой записи.
     */
    fun buildGraphics() {
        // The series comes from the spinner position, not from selectionGraphicName.
        val measurementPosition: Int = binding.graphicNameSpinner.selectedItemPosition
        val entry: Measurement = measurementList[measurementPosition]

        val measurementDatabase: NutritionDatabase = userDb.diaryDao
        // Takes the earliest Date among rows whose Priem_pishy is "Вес", skipping "2010-10-10" and
        // any date not after "2013-10-10". Dates are compared as strings, which orders correctly
        // for the yyyy-mm-dd form that Date.valueOf below requires.
        val selectionArgs = arrayOf<String>("2010-10-10", "2013-10-10", "Вес")
        val firstEntryCursor: Cursor = measurementDatabase.database.getReadableDatabase().query(
            "Diary",
            arrayOf<String>("Date"),
            "Date != ? AND Date > ? AND Priem_pishy = ?",
            selectionArgs,
            null,
            null,
            "Date"
        )
        // If no row matches, the start date stays at the current moment, which later yields a
        // single page.
        var firstEntryDate = Calendar.getInstance()
        if (firstEntryCursor.moveToFirst()) {
            val dateString: String = firstEntryCursor.getString(firstEntryCursor.getColumnIndexOrThrow("Date"))
            firstEntryDate.timeInMillis = Date.valueOf(dateString).time
        }
        firstEntryCursor.close()
        var firstEntryTimeMills: Long = firstEntryDate.timeInMillis
        // For stored measurements the start date becomes that of the earliest row with Priem_pishy
        // "Измерение" and Weight equal to the id, or the current moment if there is none; weight
        // and the fixed ids keep the first query's date.
        if (entry.id in 1..99) {  // Если запись представляет замер
            val localCursor: Cursor = measurementDatabase.database.getReadableDatabase().query(
                "Diary",
                arrayOf<String>("Date"),
                "Date != ? AND Date > ? AND Priem_pishy = ? AND Weight = ?",
                arrayOf<String>("2010-10-10", "2013-10-10", "Измерение", entry.id.toString()),
                null,
                null,
                "Date ASC",
                "5"
            )
            val localCursorDate = Calendar.getInstance()
            if (localCursor.moveToFirst()) {
                val dateString: String = localCursor.getString(localCursor.getColumnIndexOrThrow("Date"))
                localCursorDate.timeInMillis = Date.valueOf(dateString).time
            }
            localCursor.close()
            firstEntryTimeMills = localCursorDate.timeInMillis // Первая дата записи
        }
        firstEntryDate = Calendar.getInstance()
        firstEntryDate.timeInMillis = firstEntryTimeMills // Первая дата записи
            // Количество дней в диапазоне
        var rangeDays = 0
        val selectedRangePosition: Int = binding.rangeSpinner.selectedItemPosition

        // Positions 0–3 give 7, 15, 30 and 90 days, and position 4 gives the whole span. Any other
        // position leaves 0, and the Long divisions by 86400000L * rangeDays below would then
        // throw ArithmeticException.
        when(selectedRangePosition) {
            0 -> {
                rangeDays = 7
            }
            1 -> {
                rangeDays = 15
            }
            2 -> {
                rangeDays = 30
            }
            3 -> {
                rangeDays = 90
            }
            4 -> {
                val lastEntryDate = Calendar.getInstance()
                lastEntryDate.add(Calendar.DATE, 1) // Прибавляем день
                // Counts whole days from the start date to tomorrow and adds one. Example: a start
                // at midnight 10 days ago is a little over 11 days before tomorrow, so difference
                // is 11 and rangeDays is 12; the page count below then gives one page.
                val difference: Long = (lastEntryDate.timeInMillis - firstEntryTimeMills) / 24 / 60 / 60 / 1000
                rangeDays = 1 + difference.toInt()
            }
        }

        // Runs before the branching so the buttons' visibility follows the newly selected series.
        setupControls()
        // Each branch builds pages backward from tomorrow: maxStep is the number of whole
        // rangeDays spans between the start date and tomorrow, and 0..maxStep yields maxStep + 1
        // pages. Ids above 103 match no branch, and the pager is left as it was.
        when(entry.id) {
            100 -> {
                graphics.clear() // Очищаем графики
                startCalendar = Calendar.getInstance()
                startCalendar.add(Calendar.DATE, 1) // Прибавляем день к начальной дате, чтобы график включал текущий день
                endCalendar = Calendar.getInstance()
                endCalendar.timeInMillis = startCalendar.timeInMillis
                // Example: a start date 20 days before tomorrow with rangeDays 7 gives 20 / 7 = 2,
                // so three pages.
                val maxStep: Int = ((endCalendar.timeInMillis - firstEntryTimeMills) / (86400000L * rangeDays)).toInt()
                for (counter in 0..maxStep) {
                    // Each page ends the day before the previous page's start and begins rangeDays
                    // earlier. With 7 days, the first page runs from today minus 6 to today and
                    // the next from today minus 13 to today minus 7. Only days shift; the time of
                    // day stays that of the call.
                    endCalendar.timeInMillis = startCalendar.timeInMillis
                    endCalendar.add(Calendar.DATE, -1) // Вычитаем день
                    startCalendar.add(Calendar.DATE, -rangeDays)
                    val graphicEntry = GraphicEntry(1)
                    graphicEntry.graphicId = entry.id
                    graphicEntry.startTime = startCalendar.timeInMillis
                    graphicEntry.endTime = endCalendar.timeInMillis
                    graphicEntry.setMode(0)
                    graphics.add(element = graphicEntry)
                }
                graphics.reverse() // переворачиваем ArrayList в связи с тем, что данные загружаются с последней даты к
                // первой для того, чтобы корректно заполнить страницы
                setupPager()
                return
            }
            // Same paging as id 100; only the setMode argument differs.
            101 -> {
                graphics.clear() // Очищаем графики
                startCalendar = Calendar.getInstance()
                startCalendar.add(Calendar.DATE, 1) // Прибавляем день к начальной дате
                endCalendar = Calendar.getInstance()
                endCalendar.timeInMillis = startCalendar.timeInMillis
                val maxStep: Int = ((endCalendar.timeInMillis - firstEntryTimeMills) / (86400000L * rangeDays)).toInt()
                for (i in 0..maxStep) {
                    endCalendar.timeInMillis = startCalendar.timeInMillis
                    endCalendar.add(Calendar.DATE, -1) // Вычитаем день
                    startCalendar.add(Calendar.DATE, -rangeDays)
                    val graphicEntry = GraphicEntry(1)
                    graphicEntry.graphicId = entry.id
                    graphicEntry.startTime = startCalendar.timeInMillis
                    graphicEntry.endTime = endCalendar.timeInMillis
                    graphicEntry.setMode(1)
                    graphics.add(element = graphicEntry)
                }
                graphics.reverse() // переворачиваем ArrayList в связи с тем, что данные загружаются с последней даты к
                // первой для того, чтобы корректно заполнить страницы
                setupPager()
                return
            }
            // Ids 102 and 103 share this paging, build GraphicEntry with 2 and set no mode.
            102 -> {
                graphics.clear()
                startCalendar = Calendar.getInstance()
                startCalendar.add(Calendar.DATE, 1) // Прибавляем день к начальной дате
                endCalendar = Calendar.getInstance()
                endCalendar.timeInMillis = startCalendar.timeInMillis
                val maxStep: Int = ((endCalendar.timeInMillis - firstEntryTimeMills) / (86400000L * rangeDays)).toInt()
                for (i in 0..maxStep) {
                    endCalendar.timeInMillis = startCalendar.timeInMillis
                    endCalendar.add(Calendar.DATE, -1) // Вычитаем день
                    startCalendar.add(Calendar.DATE, -rangeDays)
                    val graphicEntry = GraphicEntry(2)
                    graphicEntry.graphicId = entry.id
                    graphicEntry.startTime = startCalendar.timeInMillis
                    graphicEntry.endTime = endCalendar.timeInMillis
                    graphics.add(element = graphicEntry)
                }
                graphics.reverse() // переворачиваем ArrayList в связи с тем, что данные загружаются с последней даты к
                // первой для того, чтобы корректно заполнить страницы
                setupPager()
                return
            }
            103 -> {
                graphics.clear() // Очищаем графики
                startCalendar = Calendar.getInstance()
                startCalendar.add(Calendar.DATE, 1) // Прибавляем день к начальной дате
                endCalendar = Calendar.getInstance()
                endCalendar.timeInMillis = startCalendar.timeInMillis
                val maxStep: Int = ((endCalendar.timeInMillis - firstEntryTimeMills) / (86400000L * rangeDays)).toInt()
                for (i in 0..maxStep) {
                    endCalendar.timeInMillis = startCalendar.timeInMillis
                    endCalendar.add(Calendar.DATE, -1) // Вычитаем день
                    startCalendar.add(Calendar.DATE, -rangeDays)
                    val graphicEntry = GraphicEntry(2)
                    graphicEntry.graphicId = entry.id
                    graphicEntry.startTime = startCalendar.timeInMillis
                    graphicEntry.endTime = endCalendar.timeInMillis
                    graphics.add(element = graphicEntry)
                }
                graphics.reverse() // переворачиваем ArrayList в связи с тем, что данные загружаются с последней даты к
                // первой для того, чтобы корректно заполнить страницы
                setupPager()
                return
            }
            in Int.MIN_VALUE..99 -> {
                // Covers weight (id 0) and stored ids up to 99; here graphicId takes the spinner
                // position rather than the measurement id, and GraphicEntry is built with 0.
                graphics.clear() // Очищаем графики
                startCalendar = Calendar.getInstance()
                startCalendar.add(Calendar.DATE, 1) // Прибавляем день к начальной дате
                endCalendar = Calendar.getInstance()
                endCalendar.timeInMillis = startCalendar.timeInMillis
                val maxStep: Int = ((endCalendar.timeInMillis - firstEntryTimeMills) / (86400000L * rangeDays)).toInt()
                for (i in 0..maxStep) {
                    endCalendar.timeInMillis = startCalendar.timeInMillis
                    endCalendar.add(Calendar.DATE, -1) // Вычитаем день
                    startCalendar.add(Calendar.DATE, -rangeDays)
                    val graphicEntry = GraphicEntry(0)
                    graphicEntry.graphicId = measurementPosition
                    graphicEntry.startTime = startCalendar.timeInMillis
                    graphicEntry.endTime = endCalendar.timeInMillis
                    graphics.add(element = graphicEntry)
                }
                graphics.reverse() // переворачиваем ArrayList в связи с тем, что данные загружаются с последней даты к
                // первой для того, чтобы корректно заполнить страницы
                setupPager()
                return
            }
        }
    }

    /**
     * Функция настройки элементов управления.
     */
    private fun setupControls() {
        // Stays true when the preference row is missing or its value is not exactly "true" or
        // "false", since toBooleanStrictOrNull returns null for anything else.
        var checkShowAll: Boolean = true
        val prefDatabase: SettingsRepository = userDb.settingsRepo
        binding.checkShowAllPoints.text = languageResources.getString(R.string.showAllPoints)
        val selectionArgs = arrayOf("Boolean", "pref.show.all.points")
        val cursor = prefDatabase.helper.readableDatabase.query(
            "Preferences",
            PreferenceColumns.COLUMNS,
            "Type = ? AND Name = ?",
            selectionArgs,
            null,
            null,
            null
        )
        val syncValue: String?
        if (cursor.moveToFirst()) {
            syncValue = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
            checkShowAll = syncValue.toBooleanStrictOrNull() ?: checkShowAll
        }
        cursor.close()
        // The state is set before this call's listener is attached; on the first call no listener
        // exists yet, so loading the state neither saves the preference nor triggers a rebuild.
        binding.checkShowAllPoints.isChecked = checkShowAll // Установка позиции переключателя
        // A new handler replaces the previous one each time buildGraphics runs.
        binding.checkShowAllPoints.setOnCheckedChangeListener(CheckedChangeHandler(activity = this, checkboxId = 1))

        /* Помещаем кнопки */
        val position = binding.graphicNameSpinner.selectedItemPosition
        val measurement = measurementList[position]
        val buttonLayout: View = findViewById<View>(R.id.buttonLayout)!!
        // Ids 100–103 hide both point buttons and the show-all checkbox; weight and stored
        // measurements show them.
        if (measurement.id == 100 || measurement.id == 101 || measurement.id == 103 || measurement.id == 102) {
            buttonLayout.setVisibility(View.GONE)
            binding.checkShowAllPoints.visibility = View.GONE
        } else {
            buttonLayout.setVisibility(View.VISIBLE)
            binding.checkShowAllPoints.visibility = View.VISIBLE
        }
        val alphaColor: Int = ContextCompat.getColor(this, R.color.transparent_white_background)
        val iconColor: Int = ContextCompat.getColor(this, R.color.grey_icon)
        val pointsEditor: ColoredImageButton = findViewById<ColoredImageButton>(R.id.pointsEditor)!!
        // Both buttons get statusBarColor and the same transparent and grey pair at ratio 0.4.
        pointsEditor.setImageColor(statusBarColor)
        pointsEditor.setButtonColorsWithRatio(0.4f, alphaColor, iconColor)
        pointsEditor.setOnClickListener(PointsEditorClickListener(activity = this))

        val alphaAddColor: Int = ContextCompat.getColor(this, R.color.transparent_white_background)
        val iconAddColor: Int = ContextCompat.getColor(this, R.color.grey_icon)
        val addNewPoint: ColoredImageButton = findViewById<ColoredImageButton>(R.id.addNewPoint)!!
        addNewPoint.setImageColor(statusBarColor)
        addNewPoint.setButtonColorsWithRatio(0.4f, alphaAddColor, iconAddColor)
        addNewPoint.setOnClickListener(PointEditClickListener(activity = this))
    }

    /**
     * Функция настраивает слоты представления графика в соответствии с заполнением ArrayList с контентом.
     */
    private fun setupPager() {
        // A new adapter is created on every rebuild, over the same graphics list.
        pagerAdapter = GraphicFragmentPagerAdapter(supportFragmentManager, graphics)
        binding.pager.adapter = pagerAdapter
        // Opens on the last page, which after the reverse in buildGraphics is the newest range,
        // ending today.
        binding.pager.setCurrentItem(graphics.size - 1)
    }

    /**
     * Обработчик нажатий на спинеры.
     */
    class SpinnerSelectionListener: AdapterView.OnItemSelectedListener {
        /**
         * Holds the activity for the listener's lifetime; spinnerId picks which activity field
         * receives the position.
         */
        private val stash: GraphicActivity
        private val spinnerId: Int
        public constructor(activity: GraphicActivity, spinnerId: Int) {
            stash = activity
            this.spinnerId = spinnerId
        }
        /**
         * Stores the position, then rebuilds; buildGraphics reads both positions from the spinners
         * themselves, not from these fields.
         */
        override fun onItemSelected(parent: AdapterView<*>, v: View?, p: Int, id: Long) {
            when(spinnerId) {
                0 -> {
                    stash.selection = p
                }
                1 -> {
                    stash.selectionGraphicName = p
                }
            }
            stash.buildGraphics()
        }
        override fun onNothingSelected(parent: AdapterView<*>) {
        }
    }

    class CheckedChangeHandler: CompoundButton.OnCheckedChangeListener {
        /**
         * Holds the activity so the handler can reach its database and rebuild the chart.
         */
        private val stash: GraphicActivity
        private val checkboxId: Int
        public constructor(activity: GraphicActivity, checkboxId: Int) {
            stash = activity
            this.checkboxId = checkboxId
        }
        /**
         * Only checkboxId 1 is handled. It saves the checked state as the "pref.show.all.points"
         * Boolean preference that setupControls reads, then rebuilds, which attaches a new
         * handler.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            when(checkboxId) {
                1 -> {
                    val prefDatabase: SettingsRepository = stash.userDb.settingsRepo
                    val defPref = PreferenceRow()
                    defPref.name = "pref.show.all.points"
                    defPref.type = "Boolean"
                    defPref.value = isChecked.toString()
                    prefDatabase.savePreferenceEntry(defPref)
                    stash.buildGraphics()
                }
            }
        }
    }

    companion object {
        /**
         * Initial series position; index 0 of measurementList is weight.
         */
        const val DEFAULT_SELECTION = 0
    }

}
