/*
 * Shows one day of a partner client's nutrition. The day is today shifted by an offset read from
 * the arguments. onCreateView resolves the client profile, the date, the date formats and the
 * color palette. onViewCreated sets the date label, copies the diary norm into dayStats and fills
 * the summary numbers. On the first onResume, loadAllAsync loads the meals into dayStats, builds
 * the list views and fills every row and diagram again. dayStats, index and binding are shared by
 * all fill methods, and each method skips view work while binding is null.
 */
package com.obvolix.caloriecount.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.database.InfoDatabase
import app.database2.PartnerDatabase
import app.dao.MealDao
import app.databinding.DiagramSummaryBinding
import app.databinding.NutritionRowBinding
import app.model.DailySummary
import app.model.DateMatcher
import app.model.ItemList
import app.model.KeyIndex
import app.model.LocaleUtils
import app.model.NormResult
import app.model.NumericEntry
import app.model.UserProfile
import app.view.FitListView
import app.view.MealSummaryView
import app.view.NutrientListView
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.math.RoundingMode
import java.sql.Date
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Extends BaseThemeFragment, so userDb and languageResources are set in onCreate, before
 * onCreateView and onViewCreated read them.
 */
class ClientDayFragment: BaseThemeFragment() {

    override fun onDestroy() {
        super.onDestroy()

        // Once binding is null, the later fill methods stop touching views, because each one
        // checks binding first.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // dataLoaded makes the lists and rows be built once, so returning to the fragment does not
        // append duplicate views to limitLayout or carbsLayout.
        if (!dataLoaded) {
            loadAllAsync()
        }
    }

    private fun loadAllAsync() {
        // Runs on the main dispatcher because every step touches views. loadMeals must fill
        // dayStats before the summary, nutrient and row methods read its totals. The three list
        // views are appended to limitLayout in the order meals, history, Fit.
        CoroutineScope(Dispatchers.Main).launch {
            dataLoaded = true
            loadMeals()
            addHistoryView()
            addWordChart()
            updateSummaryViews()
            updateNutrientViews()
            addFirstRow()
            addSecondRow()

            updateCheckTime()
        }
    }

    /**
     * Reads the norm diary and the extra diary for this client and day into one NormResult.
     * onViewCreated copies it into the day's norm, and that norm decides whether the summaries
     * show numbers or "?".
     */
    private fun createChartParams(): NormResult {
        val params = NormResult()
        val db = PartnerDatabase.getInstance(requireContext())
        params.loadFromDiary(db.diaryDao.getNormDiary(clientId, dayStats.getDate()))
        params.loadSummaryFromDiary(db.diaryDao.getExtraDiary(clientId, dayStats.getDate()))
        return params
    }

    /**
     * The listener may be null; touches on the scroll view then only scroll.
     */
    fun setListener(listener: DayFragment.InterfaceColorListener?) {
        this.listener = listener
    }

    /**
     * On ACTION_DOWN the listener receives 1, and on ACTION_UP performClick runs. The view's own
     * onTouchEvent then handles every event, so scrolling still works and its result is returned.
     */
    private fun handleTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            listener?.onInterfaceColorChanged(1)
        } else if (event.action == MotionEvent.ACTION_UP) {
            v.performClick()
        }
        return v.onTouchEvent(event)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned root itself.
        binding = DiagramSummaryBinding.inflate(
            layoutInflater, container, false
        )
        val args = arguments
        if (args != null) {
            // Without arguments, differenceIn stays 0 (today) and clientId stays empty.
            differenceIn = args.getInt(DIFFERENCE_ID, differenceIn)
            clientId = args.getString(CLIENT_ID, "")
        }

        val db = PartnerDatabase.getInstance(requireContext())
        // The profile feeds the name label in updateDateLabel and the preference key in
        // updateCheckTime.
        dayNotes = db.clientDao.findPartner(
            clientId
        )

        val today = Calendar.getInstance()
        dateMatcher = DateMatcher(today)
        // The anchor moves by differenceIn days, so -1 gives yesterday. updateDateLabel later
        // compares this anchor with today.
        dateMatcher.anchor.add(Calendar.DAY_OF_YEAR, differenceIn)

        // java.sql.Date prints the date as yyyy-mm-dd. That form is stored in dayStats and passed
        // to both diary queries in createChartParams.
        val date = Date(dateMatcher.anchor.timeInMillis)

        dayStats.setTitle(clientId)
        dayStats.setDate(date.toString())

        // The formats use the app's chosen language rather than the device locale, so the weekday
        // names match languageResources.
        val locale = Locale(LocaleUtils.getLanguage2(userDb))
        monthDateFormat = SimpleDateFormat("dd.MM, EE", locale)
        yearDateFormat = SimpleDateFormat("dd.MM.yyyy, EE", locale)
        // The palette must be complete before any list view or diagram reads index.
        initPalette()

        return binding?.root
    }

    /**
     * Stores the colors by key: protein, fat, uglevod, fiber, salt and calorie come from
     * resources. The light variants are trimColor blended with a base color at 0.35. They pass the
     * base entries to blendColors through indexOf, so they must come after them.
     */
    private fun initPalette() {
        index.getMap()["protein"] = ContextCompat.getColor(
            requireContext(),
            R.color.M
        )
        index.getMap()["fat"] = ContextCompat.getColor(
            requireContext(),
            R.color.u
        )
        index.getMap()["uglevod"] = ContextCompat.getColor(
            requireContext(),
            R.color.e0
        )
        index.getMap()["fiber"] = ContextCompat.getColor(
            requireContext(),
            R.color.w
        )
        index.getMap()["salt"] = ContextCompat.getColor(
            requireContext(),
            R.color.O
        )
        index.getMap()["lightProtein"] =
            ColoredImageButton.blendColors(
                trimColor,
                index.indexOf("protein"),
                0.35f
            )
        index.getMap()["lightFat"] =
            ColoredImageButton.blendColors(trimColor, index.indexOf("fat"), 0.35f)
        index.getMap()["lightUglevod"] =
            ColoredImageButton.blendColors(
                trimColor,
                index.indexOf("uglevod"),
                0.35f
            )
        index.getMap()["calorie"] = ContextCompat.getColor(
            requireContext(),
            R.color.T
        )
    }

    
    /**
     * Appends a sugar row to carbsLayout with the amount rounded to a whole number and the two
     * extra columns hidden. The layout is hidden only when fiber and sugar are both exactly 0.0.
     * For example, sugar 0.4 keeps it visible even though that amount prints as "0".
     */
    private fun addFirstRow() {
        if (binding != null) {
            val r = NutritionRowBinding.inflate(
                layoutInflater, null, false
            )
            r.textB.setText(languageResources!!.getString(R.string.n1))
            r.textC.text = number0.format(dayStats.getSummedSugar())
            r.textD.visibility = View.GONE
            r.textE.visibility = View.GONE
            binding!!.carbsLayout.addView(r.root)
            binding!!.carbsLayout.visibility =
                if (dayStats.getFiberSum() == 0.0 && dayStats.getSummedSugar() == 0.0) View.GONE else View.VISIBLE
        }
    }

    /**
     * Works like addFirstRow but for fiber. Both rows share carbsLayout and the same visibility
     * rule, so the later call leaves the same result.
     */
    private fun addSecondRow() {
        if (binding != null) {
            val r = NutritionRowBinding.inflate(
                layoutInflater, null, false
            )
            r.textB.setText(languageResources!!.getString(R.string.o1))
            r.textC.text = number0.format(dayStats.getFiberSum())
            r.textD.visibility = View.GONE
            r.textE.visibility = View.GONE
            binding!!.carbsLayout.addView(r.root)
            binding!!.carbsLayout.visibility =
                if (dayStats.getFiberSum() == 0.0 && dayStats.getSummedSugar() == 0.0) View.GONE else View.VISIBLE
        }
    }

    /**
     * Today, tomorrow and yesterday take a word from the string array (index 1, 2 and 0) plus the
     * day, month and weekday. Any other day shows the full date with its year. The second label
     * shows fullName, or userKey when the name is blank.
     */
    private fun updateDateLabel() {
        val daysOfWeek = languageResources!!.getStringArray(R.array.a)
        var date: String? = ""
        if (binding != null) {
            if (dateMatcher.isToday()) {
                date = daysOfWeek[1] + ": " + monthDateFormat.format(
                    dateMatcher.anchor.time
                )
            } else if (dateMatcher.isTomorrow()) {
                date = daysOfWeek[2] + ": " + monthDateFormat.format(
                    dateMatcher.anchor.time
                )
            } else if (dateMatcher.isYesterday()) {
                date = daysOfWeek[0] + ": " + monthDateFormat.format(
                    dateMatcher.anchor.time
                )
            } else {
                date = yearDateFormat.format(dateMatcher.anchor.time)
            }
            binding!!.carbsValue.text = date
            binding!!.carbsText.text =
                if (dayNotes!!.fullName.isNotBlank()) dayNotes!!.fullName else dayNotes!!.userKey
        }
    }

    /**
     * sugarLayout is visible only when the day has no norm, unless showCheckTime forces it on. In
     * that case the stored check time is shown.
     */
    private fun updateCheckTime() {
        if (binding != null) {
            binding!!.sugarLayout.visibility = if (dayStats.getNorm().isSet()) View.GONE else View.VISIBLE
            if (showCheckTime) {
                binding!!.sugarLayout.visibility = View.VISIBLE
                val db = PartnerDatabase.getInstance(
                    requireContext()
                )
                // The key joins the profile's address with a fixed suffix. The loaded value is in
                // seconds, with 0L as the default.
                val key = dayNotes!!.address + ".diary.check.seconds"
                val seconds = db.preferenceDao.loadLong(
                    NumericEntry(key, 0L)
                )
                // Calendar needs milliseconds, so 90 stored seconds become 90000 ms. A stored 0
                // formats as the epoch in the device time zone.
                val timeOut = seconds * 1000
                val myCalendar = Calendar.getInstance()
                myCalendar.setTimeInMillis(timeOut)
                val locale = Locale(LocaleUtils.getLanguage2(userDb))
                val pickerDate1 = SimpleDateFormat("dd.MM.yyyy, HH:mm", locale)
                val d = pickerDate1.format(
                    myCalendar.getTime()
                )
                binding!!.fiberText.text = d
            }
        }
    }

    /**
     * Builds the Fit list from dayStats data and the Fit words in the app language. The view is
     * rendered before it is attached, and it is not attached once binding is gone.
     */
    private fun addWordChart() {
        val currentView = FitListView(requireContext())
        currentView.data = dayStats.getGoogleFit()
        val db = InfoDatabase.getOrCreate(requireContext())
        val language = LocaleUtils.getLanguage2(userDb)
        val list = db.googleFitQuery.listByLocale(language).toList()
        currentView.word = FitListView.FitWords(languageResources!!, list)
        currentView.palette = index
        currentView.render()
        if (binding != null && binding!!.limitLayout != null) {
            binding!!.limitLayout!!.addView(currentView)
        }
    }
    
    private fun updateNutrientViews() {
        if (binding != null) {
            // Raw totals use one decimal, for example 1234.56 prints as "1234.6".
            binding!!.sumValueText.text = number1.format(dayStats.getSummedEnergy())
            binding!!.waterUnit.text =
                number1.format(dayStats.getProteinSum())
            binding!!.dinnerUnit.text = number1.format(dayStats.getTotalTime())
            binding!!.caloriesUnit.text =
                number1.format(dayStats.getIntakeTotal())
            // Each of the four progress diagrams takes its palette color, an empty color blended
            // from trimColor at 0.3 and a percent of its goal. It is then made visible again after
            // refreshViews hid it.
            var currentDiagram = binding!!.remainingDiagram
            currentDiagram.percentColor = index.indexOf("protein")
            currentDiagram.emptyPercentColor = (
                ColoredImageButton.blendColors(
                    trimColor, currentDiagram.percentColor, 0.3f
                )
            )
            currentDiagram.trimColor = trimColor
            currentDiagram.percent = dayStats.getProteinPercentOfGoal().toFloat()
            currentDiagram.visibility = View.VISIBLE
            currentDiagram.invalidate()
            currentDiagram = binding!!.waterDiagram
            currentDiagram.percentColor = index.indexOf("fat")
            currentDiagram.emptyPercentColor = (
                ColoredImageButton.blendColors(
                    trimColor, currentDiagram.percentColor,
                    0.3f
                )
            )
            currentDiagram.trimColor = trimColor
            currentDiagram.percent = dayStats.getFatGoalPercent().toFloat()
            currentDiagram.visibility = View.VISIBLE
            currentDiagram.invalidate()
            currentDiagram = binding!!.dinnerDiagram
            currentDiagram.percentColor = index.indexOf("uglevod")
            currentDiagram.emptyPercentColor = (
                ColoredImageButton.blendColors(
                    trimColor, currentDiagram.percentColor,
                    0.3f
                )
            )
            currentDiagram.trimColor = trimColor
            currentDiagram.percent = dayStats.getCarbPercentOfGoal().toFloat()
            currentDiagram.visibility = View.VISIBLE
            currentDiagram.invalidate()
            currentDiagram = binding!!.caloriesDiagram
            currentDiagram.percentColor = index.indexOf("calorie")
            currentDiagram.emptyPercentColor = (
                ColoredImageButton.blendColors(
                    trimColor, currentDiagram.percentColor,
                    0.3f
                )
            )
            currentDiagram.trimColor = trimColor
            currentDiagram.percent = dayStats.getTotalPercent().toFloat()
            currentDiagram.visibility = View.VISIBLE
            currentDiagram.invalidate()
            binding!!.sumLabelText.text = number1.format(dayStats.getProteinGoal())
            binding!!.energyText.text = number1.format(dayStats.getFatGoal())
            binding!!.snackText.text = number1.format(dayStats.getCarbGoal())
            binding!!.fatText.text = number1.format(dayStats.getCalorieNorm())
            // Hours take the time unit label, and the two weight totals use two decimals with the
            // weight unit label.
            binding!!.snackUnit.text = number1.format(
                dayStats.getTotalHours()
            ) + " " + timeUnit
            binding!!.energyUnit.text = number2.format(
                dayStats.getTotalA()
            ) + " " + weightUnit
            binding!!.breakfastValue.text = number2.format(
                dayStats.getTotalB()
            ) + " " + weightUnit
            var p = dayStats.getTotalCostPercent()
            var f = dayStats.getFatEnergyPercent()
            var c = dayStats.getCarbCostPercent()
            var q = dayStats.getRemainder()
            if ((p == 0.0 && f == 0.0) && c < 0) {
            }
            // Spread a small remainder evenly over the three macronutrients
            if (q < 1) {
                // For example, q = 0.6 adds 0.2 to each of p, f and c and sets q to 0, so the ring
                // shows no separate "other" slice.
                p += q / 3
                f += q / 3
                c += q / 3
                q = 0.0
            }
            val proteinAmount = dayStats.getTotalCost()
            val fatAmount = dayStats.getFatEnergy()
            val cAmount = dayStats.getCarbCost()
            dayStats.getCalorieBase()

            // fatDiagram shows the day's actual split with a stroke of 8. carbsDiagram below shows
            // the split from makeSummaryCalc in the light colors with a thinner stroke of 4.
            var diagram = binding!!.fatDiagram
            diagram.proteinColor = index.indexOf("protein")
            diagram.fatColor = index.indexOf("fat")
            diagram.uglevodColor = index.indexOf("uglevod")
            diagram.proteinPercent = p.toFloat()
            diagram.fatPercent = f.toFloat()
            diagram.uglevodPercent = c.toFloat()
            diagram.otherPercent = q.toFloat()
            diagram.separatorColor = trimColor
            diagram.stroke = 8f
            diagram.invalidate()

            diagram = binding!!.carbsDiagram
            diagram.proteinColor = index.indexOf("lightProtein")
            diagram.fatColor = index.indexOf("lightFat")
            diagram.uglevodColor = index.indexOf("lightUglevod")
            diagram.proteinPercent = dayStats.makeSummaryCalc().proteinPercent
            diagram.fatPercent = dayStats.makeSummaryCalc().fatPercent
            diagram.uglevodPercent = dayStats.makeSummaryCalc().carbPercent
            diagram.separatorColor = trimColor
            diagram.stroke = 4f
            diagram.invalidate()
            // This color marks the target labels, setting them apart from the actual-split labels
            // above them.
            val mainColor = ContextCompat.getColor(
                requireContext(),
                R.color.x
            )

            // Each label is the nutrient name, the percent with one decimal, "% " and the whole
            // amount. For example, p = 25.04 with an amount of 412.6 gives "<name> 25.0% 413".
            binding!!.remainingLabel.text =
                languageResources!!.getString(R.string.r) + " " + number1.format(p) + "% " + number0.format(
                    proteinAmount
                )
            binding!!.waterText.text =
                languageResources!!.getString(R.string.E) + " " + number1.format(f) + "% " + number0.format(
                    fatAmount
                )
            binding!!.lunchValue.text =
                languageResources!!.getString(R.string.M0) + " " + number1.format(c) + "% " + number0.format(
                    cAmount
                )
            // The target labels turn each target percent back into an amount through
            // caloriesOfPercent, using the same label layout as the actual ones.
            binding!!.remainingUnit.text =
                languageResources!!.getString(R.string.r) + " " + number1.format(
                    dayStats.makeSummaryCalc().proteinPercent
                ) + "% " + number0.format(
                    dayStats.makeSummaryCalc().caloriesOfPercent(
                        dayStats.makeSummaryCalc().proteinPercent.toDouble()
                    )
                )
            binding!!.remainingUnit.setTextColor(mainColor)
            binding!!.alcoholValue.text =
                languageResources!!.getString(R.string.E) + " " + number1.format(
                    dayStats.makeSummaryCalc().fatPercent
                ) + "% " + number0.format(
                    dayStats.makeSummaryCalc().caloriesOfPercent(
                        dayStats.makeSummaryCalc().fatPercent.toDouble()
                    )
                )
            binding!!.alcoholValue.setTextColor(mainColor)
            binding!!.lunchText.text =
                languageResources!!.getString(R.string.M0) + " " + number1.format(
                    dayStats.makeSummaryCalc().carbPercent
                ) + "% " + number0.format(
                    dayStats.makeSummaryCalc().caloriesOfPercent(
                        dayStats.makeSummaryCalc().carbPercent.toDouble()
                    )
                )
            binding!!.lunchText.setTextColor(mainColor)
            // The ratio is printed with two decimals.
            binding!!.proteinText.text =
                number2.format(dayStats.getRatio())
        }
    }

    /**
     * Hides the four progress diagrams, limitLayout and carbsLayout, then refills the numbers.
     * updateNutrientViews shows the diagrams again. limitLayout and carbsLayout stay hidden until
     * loadMeals and the row methods in loadAllAsync set their visibility.
     */
    private fun refreshViews() {
        if (binding != null) {
            binding!!.remainingDiagram.visibility = View.INVISIBLE
            binding!!.waterDiagram.visibility = View.INVISIBLE
            binding!!.dinnerDiagram.visibility = View.INVISIBLE
            binding!!.caloriesDiagram.visibility = View.INVISIBLE
            binding!!.limitLayout.visibility = View.INVISIBLE
            binding!!.carbsLayout.visibility =
                View.INVISIBLE
            updateNutrientViews()
            updateSummaryViews()
        }
    }

    private fun loadMeals() {
        val db = PartnerDatabase.getInstance(requireContext())
        // When the client has no stored meals, the defaults from MealDao are used instead of an
        // empty list.
        var items = db.mealDao.getMealsByOwner(clientId)
        if (items.isEmpty()) {
            items = MealDao.loadDefaults(requireContext())
        }
        dayStats.setItemList(ItemList(items))
        // The day's totals are loaded only after the item list is set.
        dayStats.loadFrom(db)
        val mainColor = ContextCompat.getColor(
            requireContext(),
            R.color.x
        )
        // The "name" key is set before rendering so each meal view can read it from the shared
        // palette.
        index.getMap()["name"] = mainColor
        for (row in dayStats.getSummaries()) {
            val currentView = MealSummaryView(requireContext())
            currentView.data = row
            currentView.word = MealSummaryView.MealWords(languageResources!!)
            currentView.palette = index
            currentView.render()
            if (binding != null && binding!!.limitLayout != null) {
                binding!!.limitLayout!!.addView(currentView)
            }
        }
        if (binding != null && binding!!.limitLayout != null) {
            // INVISIBLE keeps the layout's space when there are no summaries.
            binding!!.limitLayout!!.visibility =
                if (dayStats.getSummaries().isEmpty()) View.INVISIBLE else View.VISIBLE
        }
    }

    private fun updateSummaryViews() {
        if (binding != null) {
            // Without a norm, the goal and the difference show "?" and the percent is left blank.
            // The intake and source totals are always shown as whole numbers.
            binding!!.remainingValue.text =
                if (dayStats.getNorm().isSet()) number0.format(dayStats.getNorm().calories) else "?"
            binding!!.mealItemText.text = number0.format(dayStats.getIntakeTotal())
            binding!!.alcoholText.text = number0.format(dayStats.getSourceTotal())
            binding!!.proteinUnit.text = if (dayStats.getNorm().isSet()) number0.format(
                dayStats.getDifference()
            ) else "?"
            binding!!.proteinValue.text = if (dayStats.getNorm().isSet()) number1.format(
                dayStats.getDifferencePercent()
            ) + "%" else ""
        }
    }

    private fun addHistoryView() {
        val currentView = NutrientListView(requireContext())
        // The history list renders dayStats timer data with the shared palette, and it is appended
        // after the meal views.
        currentView.data = dayStats.getTimer()
        currentView.word = NutrientListView.NutrientWords(languageResources!!)
        currentView.palette = index
        currentView.render()
        if (binding != null && binding!!.limitLayout != null) {
            binding!!.limitLayout!!.addView(currentView)
        }
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        // The units are read before any formatting uses weightUnit or timeUnit.
        weightUnit = languageResources!!.getString(R.string.K1)
        timeUnit = languageResources!!.getString(R.string.P0)
        super.onViewCreated(v, savedInstanceState)
        updateDateLabel()
        val params = createChartParams()

        // The norm must be in dayStats before refreshViews, so the goals and "?" placeholders come
        // out right. Meals are not loaded yet at this point; that happens in onResume.
        dayStats.getNorm().copyFrom(params)
        refreshViews()
        if (binding != null) {
            (binding!!.scrollView as View).setOnTouchListener { v, event ->
                handleTouch(
                    v,
                    event
                )
            }
        }
    }

    /**
     * newInstance puts only the day offset into the arguments. CLIENT_ID is read in onCreateView
     * when it is present.
     */
    companion object {
        private const val DIFFERENCE_ID = "ClientDayFragment.difference"
        private const val CLIENT_ID = "ClientDayFragment.client.id"

        fun newInstance(differenceInDays: Int): ClientDayFragment {
            val fragment = ClientDayFragment()
            val args = Bundle()
            args.putInt(DIFFERENCE_ID, differenceInDays)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Non-null from onCreateView until onDestroy.
     */
    private var binding: DiagramSummaryBinding? = null
    /**
     * When true, updateCheckTime shows sugarLayout and the last check time even if a norm is set.
     */
    private var showCheckTime = false
    private var listener: DayFragment.InterfaceColorListener? = null
    private var differenceIn = 0
    private lateinit var yearDateFormat: SimpleDateFormat
    private lateinit var monthDateFormat: SimpleDateFormat
    private var dataLoaded = false
    /**
     * All three formats force '.' as the separator whatever the locale, and they round halves
     * down. For example, 2.5 becomes "2" with number0 and 0.25 becomes "0.2" with number1.
     */
    private val number0 = DecimalFormat().apply {
        applyPattern("0")
        decimalFormatSymbols = DecimalFormatSymbols().apply { decimalSeparator = '.' }
        roundingMode = RoundingMode.HALF_DOWN
    }
    private val number1 = DecimalFormat().apply {
        applyPattern("0.0")
        decimalFormatSymbols = DecimalFormatSymbols().apply { decimalSeparator = '.' }
        roundingMode = RoundingMode.HALF_DOWN
    }
    private val number2 = DecimalFormat().apply {
        applyPattern("0.00")
        decimalFormatSymbols = DecimalFormatSymbols().apply { decimalSeparator = '.' }
        roundingMode = RoundingMode.HALF_DOWN
    }
    private var weightUnit = ""
    private var timeUnit = ""

    /**
     * Replaced in onCreateView with an anchor shifted by differenceIn.
     */
    private var dateMatcher: DateMatcher = DateMatcher(Calendar.getInstance())
    private val small = Calendar.getInstance()

    /**
     * Shared by every loader and fill method. loadMeals and onViewCreated fill it, and the others
     * only read it.
     */
    private val dayStats = DailySummary()
    private var clientId = ""

    /**
     * Replaced in onCreateView by the profile found for clientId.
     */
    private var dayNotes = UserProfile()
    /**
     * The base for the light palette entries, the empty diagram colors and the separators.
     */
    private var trimColor = Color.WHITE

    /**
     * The palette shared with every list view and diagram, keyed by nutrient name.
     */
    private val index = KeyIndex()
}
