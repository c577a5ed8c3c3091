/*
 * Shows one day of a calorie diary as a page of a ViewPager: meal cards, a training card and a
 * Google Fit card, plus nutrient totals, balances and the day comment. createFragment stores a day
 * offset from today in the arguments, and onCreateView turns that offset into dayCalendar and
 * sqlDate. The string form of sqlDate is the date key for every diary query. loadDay is the
 * central refresh: it loads the meals off the main thread, rebinds the cards and ends in
 * finishLoading, which recomputes the totals and redraws the summary views. A long-pressed view is
 * stored in the fragment arguments for onContextItemSelected to dispatch on, and most dialog
 * results arrive in onActivityResult by request code, change the diary and call loadDay again.
 */
package com.obvolix.caloriecount.fragment

import com.obvolix.caloriecount.adapter.DayFragmentPagerAdapter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.LayoutTransition
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.DaysListActivity
import com.obvolix.caloriecount.activities.FoodSearchActivity
import com.obvolix.caloriecount.activities.SportSearchActivity
import app.database.InfoDatabase
import app.db.SingletonUserDatabase
import app.databinding.ContentLayoutBinding
import app.dialog.BalanceValueDialog
import app.dialog.CalorieNormDialog
import app.dialog.NormCaloriePickerDialog
import app.dialog.CaloriePickerDialog
import app.dialog.CommentDialog
import app.dialog.ConfirmDialog
import app.dialog.FoodWeightDialog
import app.dialog.ItemPickerDialog
import app.dialog.NumberKeypadDialog
import app.dialog.StepsCalorieDialog
import com.obvolix.caloriecount.dialog.StopwatchSportDialog as StopwatchDialog
import com.obvolix.caloriecount.dialog.TimePickerDF as TimePickerFragment
import app.dialog.WaterAmountDialog
import app.dialog.WaterPortionsFragment
import app.dialog.WeightAndPlaceKeyboardDialog
import java.math.RoundingMode
import java.sql.Date
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.model.BooleanSetting
import app.model.DayMealCards
import app.model.DateMatcher
import app.model.DiaryRecord
import app.model.ItemList
import app.model.LocaleUtils
import app.model.ListItem
import app.model.ActivityHeaderView
import app.model.MealCard
import app.model.Meal
import app.model.NutritionNorm
import app.model.Portion
import app.model.Product
import app.model.SportPower
import com.obvolix.caloriecount.objects.SportStopwatch
import app.model.StartDateTracker
import com.obvolix.caloriecount.objects.StepSport as StepsRecord
import app.model.WorkoutGroupView
import preferences.DialogTypes

/**
 * Implements View.OnClickListener so that buttons and the card rows built by DayMealCards can send
 * their clicks here. The class is open, and subclasses reach the binding, the dates and the
 * counters through protected members.
 */
open class DayFragment : BaseThemeFragment(), View.OnClickListener {
    /**
     * Holds the view binding from onCreateView until onDestroy. loadDay, finishLoading and posted
     * callbacks test it for null before touching views, because they can run after the view is
     * gone.
     */
    protected var bindingOrNull: ContentLayoutBinding? = null
        private set

    /**
     * Non-null view of bindingOrNull. Reading it while the binding is null throws a
     * NullPointerException, so use it only in code that runs while the view exists.
     */
    protected val binding: ContentLayoutBinding
        get() = bindingOrNull!!

    /**
     * Meals for the current date. refreshMeals replaces the whole list on the IO dispatcher, and
     * the main thread then reads names, indexes and start times from it.
     */
    private var mealList = ItemList(ArrayList<Meal>())
    /**
     * The displayed day. Its anchor calendar is shifted by the page offset, by the next and
     * previous buttons, by the date picker result and by checkDateChange. sqlDate is rebuilt from
     * it at the start of every load.
     */
    protected var dayCalendar = DateMatcher(Calendar.getInstance())
        private set
    /**
     * Formats grams and percentages with exactly one decimal and a dot separator in every locale.
     * HALF_DOWN sends an exact tie downward, so 2.25 prints as 2.2 while 2.26 prints as 2.3.
     */
    private val numberFormat: DecimalFormat = DecimalFormat("0.0").apply {
        decimalFormatSymbols = DecimalFormatSymbols().apply {
            decimalSeparator = '.'
        }
        roundingMode = RoundingMode.HALF_DOWN
    }

    /**
     * java.sql.Date form of dayCalendar. Its toString gives the yyyy-mm-dd key that every store
     * query takes and that Date.valueOf in buildDay accepts. It is set in onCreateView, before any
     * load can run.
     */
    protected lateinit var sqlDate: Date
    /**
     * Built in onCreateView with the user's language. shortDateFormat is used for yesterday, today
     * and tomorrow; longDateFormat adds the year and is used for every other day.
     */
    private var shortDateFormat: SimpleDateFormat? = null
    private var longDateFormat: SimpleDateFormat? = null
    /**
     * Refreshed on every load. checkDateChange compares the current time with it to tell whether
     * the calendar day has ended since the last load.
     */
    protected var todayCalendar: Calendar = Calendar.getInstance()
    /**
     * Reset to 0 by every load and not changed anywhere else in this class.
     */
    var dayIndex = 0

    // Set when the item views have to be rebuilt on the next load
    private var fullReload = true
    /**
     * Number of meal cards holding entries, counted in loadDay. Zero hides the nutrient total
     * line, skips the details block and changes how finishLoading scrolls.
     */
    protected var eatingsCount: Int = 0
    /**
     * Scroll offset taken before each load and kept across recreation through the saved state.
     * finishLoading and the doOnLayout callback compare it with the bottom of nutrientSummary to
     * decide whether to scroll past the summary.
     */
    protected var scrollPosition = 0
        private set
    /**
     * Owns the day's cards and running totals. It is created in onCreateView, so the getters below
     * throw UninitializedPropertyAccessException if they are read before the view exists.
     */
    lateinit var aDay: DayMealCards
        private set
    /**
     * Colours for protein, fat and carbs in the totals, the percentages and the circles, plus the
     * colour for a negative balance. loadTheme reads all four from resources.
     */
    private var proteinColor = 0
    private var fatColor = 0
    private var carbColor = 0
    private var negativeColor = 0
    /**
     * Label texts from languageResources, set in onCreateView. Each one ends with a space so that
     * the number follows it directly.
     */
    private var caloriesLabel: String = ""
    private var proteinLabel: String = ""
    private var fatLabel: String = ""
    private var carbLabel: String = ""
    /**
     * Appended after every gram value in the details block.
     */
    private val unitSuffix: String = ""
    private var colorListener: InterfaceColorListener? = null
    /**
     * Text widths measured in showNutrientTotals and used by showNutrientDetails to align its
     * columns. The totals must therefore be drawn before the details, which is the order
     * finishLoading keeps.
     */
    private var proteinTextLength = 0f
    private var fatTextLength = 0f
    private var carbTextLength = 0f
    /**
     * Day offset from today, read from the arguments. Only the page built with offset 0 opens the
     * comment dialog when its date is clicked.
     */
    private var deviation: Int = 0

    /**
     * Launcher for the food search, created as a property so that it is registered while the
     * fragment is constructed, before it is created, as the Activity Result API requires. Its
     * result goes to onFoodInserted.
     */
    protected val startFoodSearch: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onFoodInserted(result)
        }
    /**
     * One listener shared by the comment, copy-paste and balance dialogs. onFragmentResult tells
     * them apart by the request key each was registered with.
     */
    private val resultListener = FragmentResultListener { key, bundle ->
        onFragmentResult(key, bundle)
    }

    /**
     * Read-only views of the day's totals for other classes. All of them go through aDay, so they
     * are valid only after onCreateView.
     */
    val normValue: Int
        get() = aDay.budget.calories

    val fatEaten: Double
        get() = aDay.fatEaten

    val eatenCalories: Double
        get() = aDay.totalCalories

    val extraCalories: Double
        get() = aDay.totalOther

    val proteinEaten: Double
        get() = aDay.proteinEaten

    val carbsEaten: Double
        get() = aDay.carbsEaten

    val waterCount: Int
        get() = aDay.waterCount

    /**
     * Milliseconds of the displayed day's anchor calendar. This is the same instant that the tare
     * and copy-paste screens receive as time.milliseconds.
     */
    val dayMillis: Long
        get() = dayCalendar.anchor.timeInMillis

    /**
     * Sets aDay.dayChanged, the same flag that checkDateChange, onResume and several result
     * handlers set before they reload.
     */
    fun setDayChanged(changed: Boolean) {
        aDay.dayChanged = changed
    }

    fun setGoogleFitChanged(changed: Boolean) {
        // Does nothing until loadDay has created the Google Fit card with ensureExtra.
        if (aDay.extra != null) {
            aDay.extra!!.setChanged(changed)
        }
    }

    /**
     * Colours three views from the theme colours, then pads the w5 view down by the top system bar
     * inset.
     */
    private fun setupWindowInsets(view: View) {
        view.findViewById<View>(R.id.Gb)?.setBackgroundColor(color)
        view.findViewById<View>(R.id.E7)?.setBackgroundColor(themeColor)
        view.findViewById<View>(R.id.z5)?.setBackgroundColor(color)

        // The top of the combined status bar and navigation bar insets becomes the top padding;
        // the bottom and the sides stay 0. Returning CONSUMED stops views below w5 from receiving
        // these insets.
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.w5)!!) { v, insets ->
            val bars = insets.getInsets(
                WindowInsetsCompat.Type.statusBars() or
                        WindowInsetsCompat.Type.navigationBars()
            )

            v.setPadding(0, bars.top, 0, 0)
            WindowInsetsCompat.CONSUMED
        }
    }

    // The toolbar belongs to the activity, so its colour is set again when the norm colour changes.
    private fun updateToolbar() {
        requireActivity().findViewById<Toolbar>(R.id.toolbar)!!.setBackgroundColor(color)
    }

    /**
     * Colours the toolbar background and its divider with the int from the norm's
     * getEffectiveCount, which is passed straight to setBackgroundColor. The toolbar background
     * view is hidden right after it is coloured.
     */
    private fun applyColors() {
        binding.toolbarBackground.setBackgroundColor(aDay.budget.getEffectiveCount())
        binding.toolbarBackground.visibility = View.GONE
        binding.toolbarShadow.divider.setBackgroundColor(aDay.budget.getEffectiveCount())
        binding.normBackground.setBackgroundColor(themeColor)
        binding.accentStrip.setBackgroundColor(color)
        binding.bottomAccentStrip.setBackgroundColor(color)
    }

    /**
     * Rebuilds the date label. Yesterday, today and tomorrow get a relative name plus the short
     * date; other days get the long date. Only today uses the interface colour; the other days use
     * the s colour resource.
     */
    private fun updateDateHeader() {
        val context = requireContext().applicationContext
        binding.dateBar.setBackgroundColor(themeColor)
        binding.dateText.setTextColor(color)
        binding.calorieLine.setBackgroundColor(themeColor)
        binding.dateText.setOnClickListener { onDateLabelClick(it) }
        registerForContextMenu(binding.dateText)

        // The branches below index this array as 0 for yesterday, 1 for today and 2 for tomorrow.
        val dayLabels = languageResources.getStringArray(R.array.a)

        when {
            dayCalendar.isToday() -> {
                binding.dateText.text = "${dayLabels[1]}: ${shortDateFormat!!.format(dayCalendar.anchor.time)}"
                binding.dateText.setTextColor(color)
            }

            dayCalendar.isTomorrow() -> {
                binding.dateText.text = "${dayLabels[2]}: ${shortDateFormat!!.format(dayCalendar.anchor.time)}"
                binding.dateText.setTextColor(ContextCompat.getColor(context, R.color.s))
            }

            dayCalendar.isYesterday() -> {
                binding.dateText.text = "${dayLabels[0]}: ${shortDateFormat!!.format(dayCalendar.anchor.time)}"
                binding.dateText.setTextColor(ContextCompat.getColor(context, R.color.s))
            }

            else -> {
                binding.dateText.text = longDateFormat!!.format(dayCalendar.anchor.time)
                binding.dateText.setTextColor(ContextCompat.getColor(context, R.color.s))
            }
        }
    }

    /**
     * On the page built for today, a click on the date opens the comment dialog at once. On other
     * pages it shows the context menu, whose t3 item opens the same dialog.
     */
    private fun onDateLabelClick(view: View) {
        if (deviation == 0) {
            showCommentDialog()
        } else {
            view.showContextMenu()
        }
    }

    /**
     * Adds a water amount for the day. The amount goes in basis with every nutrient at zero, under
     * the category of the second meal in mealList. mergeEntries gets false here and true in
     * replaceWaterEntry; that flag is the only difference between the two methods.
     */
    private fun addWaterEntry(weight: Int) {
        val eat = DiaryRecord()
        eat.date = sqlDate.toString()
        eat.category = mealList.getAt(1).toDiaryName()
        eat.subtitle = languageResources.getString(R.string.O0)
        eat.energy = 0.0
        eat.protein = 0.0
        eat.fat = 0.0
        eat.basis = weight
        eat.carbs = 0.0
        userDb.eatingStore.mergeEntries(eat, false)
        loadDay()
    }

    /**
     * Same record as addWaterEntry, passed to mergeEntries with true. It is used when the water
     * dialog was opened in edit mode.
     */
    private fun replaceWaterEntry(weight: Int) {
        val eat = DiaryRecord()
        eat.date = sqlDate.toString()
        eat.category = mealList.getAt(1).toDiaryName()
        eat.subtitle = languageResources.getString(R.string.O0)
        eat.energy = 0.0
        eat.protein = 0.0
        eat.fat = 0.0
        eat.basis = weight
        eat.carbs = 0.0
        userDb.eatingStore.mergeEntries(eat, true)
        loadDay()
    }

    // Remaining nutrients of the day: norm (plus extra calories) minus what was eaten
    private fun calculateBalance() {
        val norm = aDay.budget
        val normCalories = norm.calories
        val extraCalories = aDay.totalOther
        val proteinEnergy = norm.readProteinFactor()
        val fatEnergy = norm.readFatFactor()
        val carbEnergy = norm.readCarbFactor()
        val proteinPercent = norm.proteinPercent
        val fatPercent = norm.fatPercent
        val carbPercent = norm.carbPercent
        // Each target is gramsOf for the norm calories plus gramsOf for the extra calories, using
        // the same percent and energy factor. Extra calories therefore raise all three targets by
        // the same rule.
        val normProtein = norm.gramsOf(proteinPercent, normCalories.toFloat(), proteinEnergy.toFloat())
        val normFat = norm.gramsOf(fatPercent, normCalories.toFloat(), fatEnergy.toFloat())
        val normCarb = norm.gramsOf(carbPercent, normCalories.toFloat(), carbEnergy.toFloat())
        val extraProtein = norm.gramsOf(proteinPercent, extraCalories.toFloat(), proteinEnergy.toFloat())
        val extraFat = norm.gramsOf(fatPercent, extraCalories.toFloat(), fatEnergy.toFloat())
        val extraCarb = norm.gramsOf(carbPercent, extraCalories.toFloat(), carbEnergy.toFloat())
        val totalProtein = normProtein + extraProtein
        val totalFat = normFat + extraFat
        val totalCarb = normCarb + extraCarb
        // Balance is target minus eaten. A 100 g protein target from the norm, 10 g from extra
        // calories and 130 g eaten give a proteinBalance of -20, which showNutrientTotals draws in
        // the negative colour.
        aDay.proteinBalance = totalProtein.toDouble() - aDay.proteinEaten
        aDay.fatBalance = totalFat.toDouble() - aDay.fatEaten
        aDay.carbBalance = totalCarb.toDouble() - aDay.carbsEaten
    }

    /**
     * Runs on resume. When the current date no longer matches todayCalendar under matchesPeriod,
     * the page date is rebuilt as today plus the stored offset. A page for yesterday therefore
     * still shows yesterday after midnight. fullReload makes the next load rebuild every card
     * view.
     */
    private fun checkDateChange() {
        val nowCalendar = DateMatcher(Calendar.getInstance())
        if (!nowCalendar.matchesPeriod(todayCalendar)) {
            dayCalendar = DateMatcher(Calendar.getInstance())
            deviation = requireArguments().getInt("bundle.deviation")
            dayCalendar.anchor.add(Calendar.DAY_OF_YEAR, deviation)
            sqlDate = Date(dayCalendar.anchor.timeInMillis)
            fullReload = true
            aDay.dayChanged = true
        }
    }

    /**
     * Clears the day's entries through removeTemporaryEntries, marks the day changed and reloads.
     * Both the water menu and the water portions screen use it for their delete action.
     */
    private fun deleteWaterForDay() {
        userDb.eatingStore.removeTemporaryEntries(sqlDate.toString())
        aDay.dayChanged = true
        loadDay()
    }

    /**
     * Handles results from the fragment result API. The tag is the request key the shared listener
     * was registered under in showCommentDialog, showBalanceDialog or onOptionsItemSelected.
     */
    private fun onFragmentResult(tag: String, args: Bundle) {
        when (tag) {
            "day.fragment.comment.dialog" -> {
                val newComment: String = args.getString("commentDF.comment", "")
                args.getInt("commentDF.id", 0)
                // Deleting stores the comment with an empty subtitle rather than removing the
                // record. finishLoading hides the comment view whenever the subtitle is empty.
                if (args.getBoolean("commentDF.delete.action", false)) {
                    val eating = DiaryRecord()
                    eating.date = sqlDate.toString()
                    // The comment is kept in the diary as a record under a fixed category with the
                    // text in subtitle. finishLoading and showCommentDialog read it back through
                    // getEntry with the same category and date.
                    eating.category = "Комментарий дня"
                    eating.subtitle = ""
                    userDb.eatingStore.upsertMealEntry(eating)
                } else {
                    val eating = DiaryRecord()
                    eating.date = sqlDate.toString()
                    eating.category = "Комментарий дня"
                    eating.subtitle = newComment
                    userDb.eatingStore.upsertMealEntry(eating)
                }
                loadDay()
            }
            "day.fragment.copypaste.fragment" -> {
                aDay.dayChanged = true
                loadDay()
            }
            "Pfc.Balance.Value.Dialog.request" -> {
                // Rebuilds this date's norm with buildDay and applies the profile's start date
                // tracker to it. The result is then copied into aDay.budget, saved to the norm
                // history for the date and passed to copyFromDefaultNorm, in that order, before
                // the reload.
                val profile = StartDateTracker(userDb.settingsStore)
                val eatNorm: NutritionNorm = buildDay(userDb, sqlDate.toString())
                eatNorm.apply(profile)
                aDay.budget.copyFrom(eatNorm)
                NormHelper.saveNormHistory(eatNorm, sqlDate.toString(), userDb)
                NormHelper.copyFromDefaultNorm(eatNorm, profile, userDb)
                loadDay()
            }
        }
    }

    /**
     * Fills the details block with three rows of grams: the norm target, the grams from extra
     * calories, and either the balance (mode 0) or what was eaten (mode 1). Percent circles show
     * eaten against the total target. The totals are recomputed here the same way as in
     * calculateBalance. On a day without entries the block is left as it was.
     */
    private fun showNutrientDetails() {
        val norm = aDay.budget
        val normCalories = norm.calories
        val extraCalories = aDay.totalOther
        val proteinEnergy = norm.readProteinFactor()
        val fatEnergy = norm.readFatFactor()
        val carbEnergy = norm.readCarbFactor()
        val proteinPercent = norm.proteinPercent
        val fatPercent = norm.fatPercent
        val carbPercent = norm.carbPercent
        val normProtein = norm.gramsOf(proteinPercent, normCalories.toFloat(), proteinEnergy.toFloat())
        val normFat = norm.gramsOf(fatPercent, normCalories.toFloat(), fatEnergy.toFloat())
        val normCarb = norm.gramsOf(carbPercent, normCalories.toFloat(), carbEnergy.toFloat())
        val extraProtein = norm.gramsOf(proteinPercent, extraCalories.toFloat(), proteinEnergy.toFloat())
        val extraFat = norm.gramsOf(fatPercent, extraCalories.toFloat(), fatEnergy.toFloat())
        val extraCarb = norm.gramsOf(carbPercent, extraCalories.toFloat(), carbEnergy.toFloat())
        val totalProtein = normProtein + extraProtein
        val totalFat = normFat + extraFat
        val totalCarb = normCarb + extraCarb
        // Passes the count to the scroll view before the empty-day check, so the count is updated
        // on days with no entries too.
        binding.scrollView1.setEatingsCount(eatingsCount)
        val details = binding.nutrientDetails
        details.root.setBackgroundColor(themeColor)
        if (eatingsCount > 0) {
            details.root.visibility = View.VISIBLE
            val fiberValue = details.fiberValue
            fiberValue.text = numberFormat.format(aDay.totalFat) + unitSuffix
            val saltValue = details.saltValue
            saltValue.text = numberFormat.format(aDay.totalCholesterol) + unitSuffix
            details.normLabel.text = languageResources.getString(R.string.W3)
            details.normProtein.setAlignPosition(proteinTextLength)
            details.normProtein.text = numberFormat.format(normProtein) + unitSuffix
            details.normFat.setAlignPosition(fatTextLength)
            details.normFat.text = numberFormat.format(normFat) + unitSuffix
            details.normCarb.setAlignPosition(carbTextLength)
            details.normCarb.text = numberFormat.format(normCarb) + unitSuffix
            details.extraLabel.text = languageResources.getString(R.string.T3)
            details.extraProtein.setAlignPosition(proteinTextLength)
            details.extraProtein.text = numberFormat.format(extraProtein) + unitSuffix
            details.extraFat.setAlignPosition(fatTextLength)
            details.extraFat.text = numberFormat.format(extraFat) + unitSuffix
            details.extraCarb.setAlignPosition(carbTextLength)
            details.extraCarb.text = numberFormat.format(extraCarb) + unitSuffix
            // diaryIncomePfcVariant picks the third row. showNutrientTotals uses the opposite
            // pairing, eaten in mode 0 and balance in mode 1, so the line and the details never
            // show the same values. Any other value leaves the row's previous text.
            val mode = userDb.settingsStore.diaryIncomePfcVariant
            if (mode == 0) {
                details.balanceLabel.text = languageResources.getString(R.string.V3)
                details.balanceProtein.setAlignPosition(proteinTextLength)
                details.balanceProtein.text = numberFormat.format(aDay.proteinBalance) + unitSuffix
                details.balanceFat.setAlignPosition(fatTextLength)
                details.balanceFat.text = numberFormat.format(aDay.fatBalance) + unitSuffix
                details.balanceCarb.setAlignPosition(carbTextLength)
                details.balanceCarb.text = numberFormat.format(aDay.carbBalance) + unitSuffix
            } else if (mode == 1) {
                details.balanceLabel.text = languageResources.getString(R.string.U3)
                details.balanceProtein.setAlignPosition(proteinTextLength)
                details.balanceProtein.text = numberFormat.format(aDay.proteinEaten) + unitSuffix
                details.balanceFat.setAlignPosition(fatTextLength)
                details.balanceFat.text = numberFormat.format(aDay.fatEaten) + unitSuffix
                details.balanceCarb.setAlignPosition(carbTextLength)
                details.balanceCarb.text = numberFormat.format(aDay.carbsEaten) + unitSuffix
            }
            // Percent of the target eaten: 45 g against a 90 g total target gives 50.0, and 135 g
            // gives 150.0. Values above 100 are passed to the circles and the text unchanged.
            val hundred = 100.0
            val proteinTotal = totalProtein.toDouble()
            val fatTotal = totalFat.toDouble()
            val carbTotal = totalCarb.toDouble()
            details.proteinCircle.percentColor = proteinColor
            details.proteinCircle.trimColor = themeColor
            details.proteinCircle.percent = (aDay.proteinEaten * hundred / proteinTotal).toFloat()
            details.proteinCircle.invalidate()
            details.fatCircle.percentColor = fatColor
            details.fatCircle.trimColor = themeColor
            details.fatCircle.percent = (aDay.fatEaten * hundred / fatTotal).toFloat()
            details.fatCircle.invalidate()
            details.carbCircle.percentColor = carbColor
            details.carbCircle.trimColor = themeColor
            details.carbCircle.percent = (aDay.carbsEaten * hundred / carbTotal).toFloat()
            details.carbCircle.invalidate()
            details.proteinPercent.text = numberFormat.format(aDay.proteinEaten * hundred / proteinTotal) + "%"
            details.proteinPercent.setTextColor(proteinColor)
            details.proteinPercent.setAlignPosition(proteinTextLength)
            details.fatPercent.text = numberFormat.format(aDay.fatEaten * hundred / fatTotal) + "%"
            details.fatPercent.setTextColor(fatColor)
            details.fatPercent.setAlignPosition(fatTextLength)
            details.carbPercent.text = numberFormat.format(aDay.carbsEaten * hundred / carbTotal) + "%"
            details.carbPercent.setTextColor(carbColor)
            details.carbPercent.setAlignPosition(carbTextLength)
        }
    }

    /**
     * Draws the one-line totals under the cards and records the width of each text for
     * showNutrientDetails. A nutrient is drawn in the negative colour when its balance is below
     * zero, whichever mode is shown. On a day with no entries the line is hidden.
     */
    private fun showNutrientTotals() {
        val totalNutrientLine = binding.totalNutrientLine
        totalNutrientLine.setBackgroundColor(themeColor)
        val bguGramTotal = binding.bguGramTotal
        bguGramTotal.text = languageResources.getString(R.string.K1)
        if (eatingsCount > 0) {
            totalNutrientLine.visibility = View.VISIBLE
            val mode = userDb.settingsStore.diaryIncomePfcVariant
            if (mode == 0) {
                val bguText = binding.bguText
                bguText.text = languageResources.getString(R.string.U3)
                val bguProtein = binding.bguProtein
                bguProtein.text = proteinLabel + numberFormat.format(aDay.proteinEaten)
                proteinTextLength = bguProtein.textLength
                if (aDay.proteinBalance < 0.0) {
                    bguProtein.setTextColor(negativeColor)
                } else {
                    bguProtein.setTextColor(proteinColor)
                }
                val bguFat = binding.bguFat
                bguFat.text = fatLabel + numberFormat.format(aDay.fatEaten)
                fatTextLength = bguFat.textLength
                if (aDay.fatBalance < 0.0) {
                    bguFat.setTextColor(negativeColor)
                } else {
                    bguFat.setTextColor(fatColor)
                }
                val bguCarb = binding.bguCarb
                bguCarb.text = carbLabel + numberFormat.format(aDay.carbsEaten)
                carbTextLength = bguCarb.textLength
                if (aDay.carbBalance < 0.0) {
                    bguCarb.setTextColor(negativeColor)
                    // Returning here leaves carbs in the negative colour; the line after it
                    // handles the non-negative case.
                    return
                }
                bguCarb.setTextColor(carbColor)
            } else if (mode == 1) {
                val bguText = binding.bguText
                bguText.text = languageResources.getString(R.string.V3)
                // Values from 0 to 10 get a leading space to keep the columns aligned
                val bguProtein = binding.bguProtein
                // A balance of 5.3 gets the extra space, while 12.0 and -1.5 do not.
                bguProtein.text = if (aDay.proteinBalance < 0.0 || aDay.proteinBalance >= 10.0) {
                    proteinLabel + numberFormat.format(aDay.proteinBalance)
                } else {
                    proteinLabel + " " + numberFormat.format(aDay.proteinBalance)
                }
                proteinTextLength = bguProtein.textLength
                if (aDay.proteinBalance < 0.0) {
                    bguProtein.setTextColor(negativeColor)
                } else {
                    bguProtein.setTextColor(proteinColor)
                }
                val bguFat = binding.bguFat
                bguFat.text = if (aDay.fatBalance < 0.0 || aDay.fatBalance >= 10.0) {
                    fatLabel + numberFormat.format(aDay.fatBalance)
                } else {
                    fatLabel + " " + numberFormat.format(aDay.fatBalance)
                }
                fatTextLength = bguFat.textLength
                if (aDay.fatBalance < 0.0) {
                    bguFat.setTextColor(negativeColor)
                } else {
                    bguFat.setTextColor(fatColor)
                }
                val bguCarb = binding.bguCarb
                bguCarb.text = if (aDay.carbBalance < 0.0 || aDay.carbBalance >= 10.0) {
                    carbLabel + numberFormat.format(aDay.carbBalance)
                } else {
                    carbLabel + " " + numberFormat.format(aDay.carbBalance)
                }
                carbTextLength = bguCarb.textLength
                if (aDay.carbBalance < 0.0) {
                    bguCarb.setTextColor(negativeColor)
                    return
                }
                bguCarb.setTextColor(carbColor)
            }
            // Days with entries stop here, so only an empty day reaches the hide below.
            return
        }
        totalNutrientLine.visibility = View.GONE
    }

    private fun loadDayCalorie(sqlDateString: String): Double {
        val entry = userDb.eatingStore.getLatestWeightEntry(sqlDateString)
        if (entry.subtitle.isNotEmpty()) {
            entry.carbs = entry.subtitle.toDouble()
        }
        if (entry.carbs == 0.0) {
            entry.carbs = userDb.settingsStore.getCurrentWeight()
        }
        return entry.carbs
    }

    /**
     * Handles the food search result. A positive insert.index is the id of the new diary record:
     * that record's meal card is rebound, activated and refreshed with 600 before the full reload.
     * An OK result without an id sets the pager adapter's display mode to 1.
     */
    private fun onFoodInserted(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val intent = result.data!!
            val insertIndex = intent.getLongExtra("insert.index", 0L)
            if (insertIndex > 0L) {
                val record = userDb.eatingStore.getEntryById(insertIndex.toInt())
                val eatingItem = aDay.findMeal(record.category)
                val animationEndListener = object : AnimatorListenerAdapter() {}
                if (eatingItem != null) {
                    bindEatingItem(eatingItem, sqlDate.toString())
                    eatingItem.setActive(true)
                    eatingItem.refreshItems(600, animationEndListener)
                }
                loadDay()
                return
            }
            val viewPager = requireActivity().findViewById<ViewPager>(R.id.pager)!!
            val adapter = viewPager.adapter as DayFragmentPagerAdapter
            adapter.setDisplayMode(1)
        }
    }

    /**
     * Opens the keyboard or the picker version of the calorie norm dialog, according to the
     * setting. Both get the current norm, the interface colour and a default norm calculated from
     * the profile, and both report back to onActivityResult with request code 105.
     */
    private fun showNormDialog(calorieNorm: Int) {
        // The dialog receives the current time, not the displayed day.
        val millis = Calendar.getInstance().timeInMillis
        val dialogType: Int = userDb.settingsStore.calorieNormDialogLayoutMode
        val interfaceColorValue = color
        if (dialogType == DialogTypes.KEYBOARD) {
            val calorieNormDialog = CalorieNormDialog.newInstance(millis, calorieNorm, interfaceColorValue)
            val profile = StartDateTracker(userDb.settingsStore)
            val arguments = calorieNormDialog.arguments
            val defaultNorm = aDay.budget.distribution.calculateCalories(profile)
            arguments?.putInt("default.calorie.norm", defaultNorm)
            calorieNormDialog.setTargetFragment(this, 105)
            calorieNormDialog.show(parentFragmentManager, "norma.calorie.keyboard.dialog")
            return
        }
        val calorieNormDialog = NormCaloriePickerDialog.newInstance(millis, calorieNorm, interfaceColorValue)
        val profile = StartDateTracker(userDb.settingsStore)
        val arguments = calorieNormDialog.arguments
        val defaultNorm = aDay.budget.distribution.calculateCalories(profile)
        arguments?.putInt("default.calorie.norm", defaultNorm)
        calorieNormDialog.setTargetFragment(this, 105)
        calorieNormDialog.show(parentFragmentManager, "norma.calorie.picker.dialog")
    }

    /**
     * The result listener is registered before the dialog is shown, so the dialog's answer reaches
     * onFragmentResult under this key. The dialog starts with the stored comment text, and the
     * record's amount is sent as its id.
     */
    private fun showCommentDialog() {
        val commentFragment = CommentDialog.newInstance()
        parentFragmentManager.setFragmentResultListener("day.fragment.comment.dialog", this, resultListener)
        // Looked up by the same fixed category and date that finishLoading uses to show the
        // comment.
        val eating = userDb.eatingStore.getEntry("Комментарий дня", sqlDate.toString())
        val args = commentFragment.requireArguments()
        args.putString("commentDF.date", sqlDate.toString())
        args.putString("commentDF.comment", eating.subtitle)
        args.putInt("commentDF.id", eating.amount)
        commentFragment.show(parentFragmentManager, "commentDF")
    }

    /**
     * Mode 0, 1 or 2 comes from the ea, R4 and bd items of the norm menu. The norm's entryCount is
     * sent as the norm id, and the answer arrives in onFragmentResult as
     * Pfc.Balance.Value.Dialog.request.
     */
    private fun showBalanceDialog(dialogMode: Int) {
        val balanceFragment = BalanceValueDialog.create()
        balanceFragment.arguments?.putInt("bundle.dialog.mode", dialogMode)
        balanceFragment.arguments?.putInt("bundle.norm.id", aDay.budget.entryCount)
        parentFragmentManager.setFragmentResultListener("Pfc.Balance.Value.Dialog.request", this, resultListener)
        balanceFragment.show(parentFragmentManager, "Pfc.Balance.Value.Dialog")
    }

    /**
     * Opens the weight dialog for the diary record with id code, as a picker when the setting is 0
     * and as a keyboard otherwise. onClearMenuItem passes dayMode 1 from R3, 2 from O0 and 3 from
     * q7, and the 102 branch of onActivityResult handles modes 1, 2 and 3 as set, add and
     * subtract.
     */
    private fun showWeightPicker(eatingWeight: Int, lastEating: String, code: Int, dayMode: Int) {
        val weightMode = userDb.settingsStore.dialogModePickerWeightAndPlace
        val eating = userDb.eatingStore.getEntryById(code)
        val product = Product(eating)
        if (weightMode == 0) {
            val dialog = FoodWeightDialog.newInstance(eatingWeight, dayMode, lastEating)
            dialog.setTargetFragment(this, 102)
            val args1 = dialog.requireArguments()
            args1.putInt("id", code)
            args1.putString("bundle.sql.date", sqlDate.toString())
            args1.putSerializable("bundle.product", product)
            args1.putInt("bundle.interface.color", color)
            dialog.show(parentFragmentManager, "weight.and.place.picker.dialog")
            return
        }
        val dialog = WeightAndPlaceKeyboardDialog.newInstance(eatingWeight, dayMode, lastEating)
        dialog.setTargetFragment(this, 102)
        val args = dialog.requireArguments()
        args.putInt("id", code)
        args.putString("bundle.sql.date", sqlDate.toString())
        args.putSerializable("bundle.product", product)
        args.putInt("bundle.interface.color", color)
        dialog.show(parentFragmentManager, "weight.and.place.keyboard.dialog")
    }

    /**
     * Alias of loadDay, used by the row-level menu and result handlers.
     */
    private fun reloadDay() {
        loadDay()
    }

    /**
     * Runs on the IO dispatcher inside loadDay. The visible meals come from stopwatchStore first,
     * recipeStore then adds the date's meals to the same list, and the combined list replaces
     * mealList.
     */
    private fun refreshMeals() {
        val mergedList = ArrayList<Meal>()
        mergedList.addAll(userDb.stopwatchStore.getVisibleMeals())
        userDb.recipeStore.fillMeals(sqlDate.toString(), mergedList)
        mealList = ItemList(mergedList)
    }

    /**
     * Refills a meal card from the diary for the given date, rebuilds its views and makes this
     * fragment its click and context menu handler. The header uses the interface colour on today's
     * page and the s colour on every other day.
     */
    private fun bindEatingItem(eatingItem: MealCard, date: String) {
        eatingItem.reset()
        eatingItem.addProducts(ArrayList(userDb.eatingStore.getEntriesByMealAndDate(eatingItem.name, date)))
        eatingItem.create(requireContext(), color, themeColor)
        eatingItem.attachItems()

        if (!dayCalendar.isToday()) {
            eatingItem.setHeaderData(ContextCompat.getColor(requireContext(), R.color.s))
        } else {
            eatingItem.setHeaderData(color)
        }

        eatingItem.setItemClickListener(this)
        eatingItem.registerContextMenu(this)
    }

    /**
     * Training-card counterpart of bindEatingItem. It joins three diary categories for the date in
     * a fixed order and sets the current weight from settings as the base value before adding the
     * records.
     */
    private fun bindTrainingItem(trainingItem: WorkoutGroupView, sqlDateString: String) {
        trainingItem.reset()
        val mealData = ArrayList<DiaryRecord>()
        mealData.addAll(userDb.eatingStore.getEntriesByMealAndDate("Физическая нагрузка", sqlDateString))
        mealData.addAll(userDb.eatingStore.getEntriesByMealAndDate("Силовое упражнение", sqlDateString))
        mealData.addAll(userDb.eatingStore.getEntriesByMealAndDate("Шагомер", sqlDateString))
        trainingItem.setBaseValue(userDb.settingsStore.getCurrentWeight().toFloat())
        trainingItem.addItems(mealData)
        trainingItem.inflateRows(context, color, themeColor)

        if (!dayCalendar.isToday()) {
            trainingItem.applyTextColor(ContextCompat.getColor(requireContext(), R.color.s))
        } else {
            trainingItem.applyTextColor(color)
        }
        trainingItem.setClickListener(this)
        trainingItem.registerContextMenus(this)
    }

    /**
     * Second half of a load, run on the main thread after the cards are bound. It reads the day's
     * own received and spent calories, recalculates aDay, restores the scroll and shows the
     * comment. Balance, totals, details and the calorie line come next in that order, because each
     * step uses values set by the step before it.
     */
    private fun finishLoading() {
        if (isAdded && bindingOrNull != null) {
            aDay.snack?.updateTotal()
            aDay.extra?.updateVisibility()
            val income = DiaryRecord()
            income.date = sqlDate.toString()
            income.category = "Свои полученные калории"
            val savedIncome = userDb.eatingStore.findSameEntry(income)
            // When no saved record has an amount, the bonus is set back to 0, so a value from the
            // previously shown day is not kept.
            if (savedIncome.hasAmount()) {
                aDay.bonusCalories = savedIncome.carbs.toFloat()
            } else {
                aDay.bonusCalories = 0.0f
            }
            val expense = DiaryRecord()
            expense.date = sqlDate.toString()
            expense.category = "Свои потраченные калории"
            val savedExpense = userDb.eatingStore.findExisting(expense)
            if (savedExpense.hasAmount()) {
                aDay.otherBonus = savedExpense.carbs.toFloat()
            } else {
                aDay.otherBonus = 0.0f
            }
            aDay.recalculate()
            binding.scrollView1.setEatingsCount(eatingsCount)
            // Posted so that the scroll runs after layout has given nutrientSummary its final
            // bottom. On an empty day the view stops one pixel above that bottom. With entries it
            // scrolls to the bottom only when the user was at or above it, so a deeper position is
            // kept.
            binding.scrollView1.post {
                if (bindingOrNull != null) {
                    val summaryRoot = binding.nutrientSummary.root
                    if (eatingsCount == 0) {
                        if (scrollPosition < summaryRoot.bottom) {
                            binding.scrollView1.scrollTo(0, summaryRoot.bottom - 1)
                        }
                    } else if (eatingsCount > 0 && scrollPosition <= summaryRoot.bottom) {
                        binding.scrollView1.scrollTo(0, summaryRoot.bottom)
                    }
                }
            }
            aDay.bindWater(binding.root)
            val comment = userDb.eatingStore.getEntry("Комментарий дня", sqlDate.toString())
            if (comment.subtitle.isNotEmpty()) {
                binding.commentText.text = comment.subtitle
                binding.commentText.visibility = View.VISIBLE
                binding.commentText.setBackgroundColor(themeColor)
            } else {
                binding.commentText.visibility = View.GONE
            }
            calculateBalance()
            showNutrientTotals()
            showNutrientDetails()
            aDay.bindCalorieLine(binding.calorieLine, false)
            val toolbarBackground = binding.toolbarBackground
            // Reset to the j0 colour here; updateToolbar sets the interface colour again on
            // resume.
            val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)!!
            toolbar.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.j0))
            toolbarBackground.minimumHeight = toolbar.height
            // Later loads reuse the existing card views until checkDateChange or the sync flag in
            // onResume sets fullReload again.
            fullReload = false
            Log.w("Fragment", "Load end")
        }
    }

    /**
     * Long-click handler for the Google Fit header. It flips the detailed state, marks the card
     * changed so that loadDay refills it, and animates the rows that appear or disappear over 600
     * ms. Returning true consumes the long click.
     */
    private fun toggleGoogleFitDetails(googleFitItem: ActivityHeaderView): Boolean {
        googleFitItem.isDetailed = !googleFitItem.isDetailed
        googleFitItem.setChanged(true)
        val scrollEndListener = object : AnimatorListenerAdapter() {}
        val group = googleFitItem.getContainer().findViewById<View>(R.id.d6) as ViewGroup
        val itemsGroup = group.findViewById<View>(R.id.U6) as ViewGroup
        val transition = LayoutTransition()
        transition.enableTransitionType(LayoutTransition.APPEARING)
        transition.enableTransitionType(LayoutTransition.DISAPPEARING)
        transition.setDuration(600L)
        itemsGroup.layoutTransition = transition
        // Counts the running transitions, so the header scroll starts only when the last one ends
        // and several rows changing together cause a single scroll. bindingOrNull is used because
        // the view may be gone by then.
        val transitionCount = AtomicInteger()
        transition.addTransitionListener(object : LayoutTransition.TransitionListener {
            override fun startTransition(
                transition: LayoutTransition,
                container: ViewGroup,
                view: View,
                transitionType: Int
            ) {
                transitionCount.incrementAndGet()
            }

            override fun endTransition(
                transition: LayoutTransition,
                container: ViewGroup,
                view: View,
                transitionType: Int
            ) {
                if (transitionCount.decrementAndGet() == 0) {
                    bindingOrNull?.scrollView1?.animateHeaderScroll(scrollEndListener)
                }
            }
        })
        loadDay()
        return true
    }

    /**
     * Norm menu: f8 opens the calorie dialog, g8 opens the norm list with request 113, and ea, R4
     * and bd open the balance dialog in modes 0, 1 and 2. Any other item returns false. The
     * clicked arguments are cleared in every case.
     */
    private fun onNormMenuItem(item: MenuItem): Boolean {
        var success = true
        val id = item.itemId
        when (id) {
            R.id.f8 -> showNormDialog(aDay.budget.calories)
            R.id.g8 -> {
                val normDialog = ItemPickerDialog.newInstance()
                normDialog.setTargetFragment(this, 113)
                normDialog.show(parentFragmentManager, "norm.select.dialog.fragment")
            }
            R.id.ea -> showBalanceDialog(0)
            R.id.R4 -> showBalanceDialog(1)
            R.id.bd -> showBalanceDialog(2)
            else -> success = false
        }
        clearClickedArgs()
        return success
    }

    /**
     * Only t3 is handled, and it opens the same dialog as a click on the date of today's page.
     */
    private fun onCommentMenuItem(item: MenuItem): Boolean {
        var success = false
        val id = item.itemId
        if (id == R.id.t3) {
            showCommentDialog()
            success = true
        }
        clearClickedArgs()
        return success
    }

    /**
     * Menu for the day's own spent calories: N0 adds to the amount, Q3 edits it starting from the
     * saved value, and a3 deletes it. Both dialog items answer with request 104, where the mode
     * string tells an add from an edit.
     */
    private fun onExpenseMenuItem(item: MenuItem): Boolean {
        var success = false
        val id = item.itemId
        when (id) {
            R.id.N0 -> {
                val dialog = CaloriePickerDialog.newInstance("add_expense", 0)
                dialog.setTargetFragment(this, 104)
                dialog.show(parentFragmentManager, "freeCalorieDF")
                success = true
            }
            R.id.Q3 -> {
                val eating = DiaryRecord()
                eating.date = sqlDate.toString()
                eating.category = "Свои потраченные калории"
                val dialog = CaloriePickerDialog.newInstance(
                    "edit_expense",
                    userDb.eatingStore.findExisting(eating).carbs.toInt()
                )
                dialog.setTargetFragment(this, 104)
                dialog.show(parentFragmentManager, "freeCalorieDF")
                success = true
            }
            R.id.a3 -> {
                val eating = DiaryRecord()
                eating.date = sqlDate.toString()
                eating.category = "Свои потраченные калории"
                userDb.eatingStore.removeCalorieEntries(eating)
                loadDay()
                success = true
            }
        }
        clearClickedArgs()
        return success
    }

    /**
     * Mirror of onExpenseMenuItem for received calories. It uses the add_income and edit_income
     * modes and its own store call for deletion.
     */
    private fun onIncomeMenuItem(item: MenuItem): Boolean {
        var success = false
        val id = item.itemId
        when (id) {
            R.id.N0 -> {
                val dialog = CaloriePickerDialog.newInstance("add_income", 0)
                dialog.setTargetFragment(this, 104)
                dialog.show(parentFragmentManager, "freeCalorieDF")
                success = true
            }
            R.id.Q3 -> {
                val eating = DiaryRecord()
                eating.date = sqlDate.toString()
                eating.category = "Свои полученные калории"
                val dialog = CaloriePickerDialog.newInstance(
                    "edit_income",
                    userDb.eatingStore.findSameEntry(eating).carbs.toInt()
                )
                dialog.setTargetFragment(this, 104)
                dialog.show(parentFragmentManager, "freeCalorieDF")
                success = true
            }
            R.id.a3 -> {
                val eating = DiaryRecord()
                eating.date = sqlDate.toString()
                eating.category = "Свои полученные калории"
                userDb.eatingStore.removeReceivedCalories(eating)
                loadDay()
                success = true
            }
        }
        clearClickedArgs()
        return success
    }

    /**
     * Meal card menu. The meal name comes from the arguments set in onCreateContextMenu; if none
     * is stored, an empty string is used.
     */
    private fun onMealMenuItem(item: MenuItem): Boolean {
        val mealName = requireArguments().getString("clicked.meal.id") ?: ""
        var success = false
        val id = item.itemId
        when (id) {
            R.id.v2 -> {
                // Moves every entry of the meal from this day to today. When the name is not a
                // valid code in mealList, the meal is also recorded for the target date with its
                // index. The pager adapter is then set to display mode 0.
                val todayDate = Date(todayCalendar.timeInMillis)
                val dateFrom = sqlDate.toString()
                val dateTo = todayDate.toString()
                userDb.eatingStore.moveEntries(mealName, dateFrom, dateTo)
                Meal().name = mealName
                if (!mealList.isValidCode(mealName)) {
                    val mealIndex = mealList.getCountByName(mealName)
                    userDb.recipeStore.upsert(mealName, mealIndex, dateTo)
                }
                val message = languageResources.getString(R.string.B0)
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                val pager = requireActivity().findViewById<ViewPager>(R.id.pager)!!
                val adapter = pager.adapter as DayFragmentPagerAdapter
                adapter.setDisplayMode(0)
                success = true
            }
            R.id.w2 -> {
                // Tomorrow is taken as today plus one day, not as the page's day plus one.
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, 1)
                val newDate = Date(calendar.time.time)
                val dateFrom = sqlDate.toString()
                val dateTo = newDate.toString()
                userDb.eatingStore.moveEntries(mealName, dateFrom, dateTo)
                if (!mealList.isValidCode(mealName)) {
                    val mealIndex = mealList.getCountByName(mealName)
                    userDb.recipeStore.upsert(mealName, mealIndex, dateTo)
                }
                val message = languageResources.getString(R.string.C0)
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                val pager = requireActivity().findViewById<ViewPager>(R.id.pager)!!
                val adapter = pager.adapter as DayFragmentPagerAdapter
                adapter.setDisplayMode(0)
                success = true
            }
            // Start time for the picker: the meal's saved time, or the current time when the saved
            // one is negative, or 12:00 for a name not in mealList. A started card with the same
            // name overrides all of these. The chosen time comes back with request 106.
            R.id.lb -> {
                var hour: Int
                var minute: Int
                if (mealList.containsName(mealName)) {
                    val meal = mealList.findByName(mealName)
                    if (meal.startTime < 0) {
                        val tempCalendar = Calendar.getInstance()
                        hour = tempCalendar.get(Calendar.HOUR_OF_DAY)
                        minute = tempCalendar.get(Calendar.MINUTE)
                    } else {
                        hour = meal.getHour()
                        minute = meal.getMinute()
                    }
                } else {
                    minute = 0
                    hour = 12
                }

                val items = aDay.items
                for (index in 0 until items.size) {
                    val listItem = items[index]
                    if (listItem.name == mealName && listItem.isStarted) {
                        hour = listItem.calendar.get(Calendar.HOUR_OF_DAY)
                        minute = listItem.calendar.get(Calendar.MINUTE)
                    }
                }
                val timeFragment = TimePickerFragment.newInstance(hour, minute)
                val args = timeFragment.requireArguments()
                val title = languageResources.getString(R.string.p0)
                args.putString("bundle.meal.id", mealName)
                args.putString("bundle.title", title)
                timeFragment.setTargetFragment(this, 106)
                timeFragment.show(parentFragmentManager, "timePickerDF")
                success = true
            }
            // Saves every card with this name to deletedProductStore as a group with count 0; the
            // training card's group uses count 1.
            R.id.u2 -> {
                val items = aDay.items
                for (index in 0 until items.size) {
                    val listItem = items[index]
                    if (listItem.name == mealName) {
                        val entries = listItem.products
                        val portionName = listItem.label
                        val portion = ListItem()
                        portion.text = portionName
                        portion.children = entries
                        portion.count = 0
                        userDb.deletedProductStore.saveGroup(portion)
                    }
                }
                val message = languageResources.getString(R.string.F3)
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                clearClickedArgs()
                success = true
            }
            // Asks for confirmation. The meal name travels in the dialog arguments and comes back
            // with request 116, where the meal's entries for the day are removed.
            R.id.c3 -> {
                val message = languageResources.getString(R.string.n2)
                val dialog = ConfirmDialog.newInstance(0)
                val args = dialog.requireArguments()
                args.putString("bundle.string", mealName)
                args.putString("bundle.message", message)
                dialog.setTargetFragment(this, 116)
                dialog.show(parentFragmentManager, "alert.dialog.fragment")
                success = true
            }
        }
        clearClickedArgs()
        return success
    }

    /**
     * Menu of a power exercise row. b3 deletes the record, animates the row out and reloads, then
     * scrolls the header once the removal animation ends. R3 opens the number keypad with the
     * record, filling a zero percent from loadDayCalorie, and reports with request 115.
     */
    private fun onSportMenuItem(item: MenuItem): Boolean {
        // No-op listener for the header scroll that follows a removal.
        val scrollEndListener = object : AnimatorListenerAdapter() {}
        val removeEndListener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                binding.scrollView1.animateHeaderScroll(scrollEndListener)
            }
        }
        val itemId = requireArguments().getInt("clicked.item.id", 0)
        var handled = false
        val id = item.itemId
        if (id == R.id.b3) {
            val eating = userDb.eatingStore.getEntryById(itemId)
            userDb.eatingStore.removeEntry(eating)
            aDay.snack?.removeItem(itemId, removeEndListener)
            reloadDay()
            handled = true
        } else if (id == R.id.R3) {
            val eating = userDb.eatingStore.getEntryById(itemId)
            val powerSport = SportPower()
            powerSport.copyFrom(eating)
            if (powerSport.percent == 0.0f) {
                powerSport.setPercent(loadDayCalorie(sqlDate.toString()).toFloat())
            }
            val numberDialog = NumberKeypadDialog.newInstance(powerSport)
            numberDialog.requireArguments().putInt("bundle.interface.color", color)
            numberDialog.setTargetFragment(this, 115)
            numberDialog.show(parentFragmentManager, "power.sport.keyboard.dialog.fragment")
            handled = true
        }
        clearClickedArgs()
        return handled
    }

    /**
     * Menu of a food row. The record is loaded by the id stored in the arguments before any branch
     * runs. b3 deletes it and animates its row out; R3, O0 and q7 open the weight dialog in modes
     * 1, 2 and 3; r7 opens the tare screen with request 118. The arguments are cleared after the
     * when, whatever the item.
     */
    private fun onClearMenuItem(item: MenuItem): Boolean {
        val scrollEndListener = object : AnimatorListenerAdapter() {}
        val removeEndListener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                binding.scrollView1.animateHeaderScroll(scrollEndListener)
            }
        }
        val itemId = requireArguments().getInt("clicked.item.id", 0)
        val eating = userDb.eatingStore.getEntryById(itemId)
        val id = item.itemId
        return when (id) {
            R.id.b3 -> {
                userDb.eatingStore.removeEntry(eating)
                val eatingItem = aDay.findMeal(eating.category)
                // The reload runs only when a card matches the record's category, after its
                // removal animation has started.
                if (eatingItem != null) {
                    eatingItem.removeItem(itemId, removeEndListener)
                    reloadDay()
                }
                true
            }
            R.id.R3 -> {
                // Editing starts from the stored weight and meal, and eating.amount is passed as
                // the record id that the 102 branch looks up.
                showWeightPicker(eating.basis, eating.category, eating.amount, 1)
                true
            }
            R.id.q7 -> {
                showWeightPicker(0, "", eating.amount, 3)
                true
            }
            R.id.r7 -> {
                // Added on top of the current fragment with a back stack entry, so back returns to
                // this page. Its result arrives in onActivityResult with request 118.
                val tareFragment = TareFragment.newInstance()
                val tareArgs = tareFragment.requireArguments()
                tareArgs.putInt("item.id", eating.amount)
                tareArgs.putInt("bundle.interface.color", color)
                tareArgs.putLong("time.milliseconds", dayCalendar.anchor.timeInMillis)
                tareArgs.putLong("today.milliseconds", todayCalendar.timeInMillis)
                tareFragment.setTargetFragment(this, 118)
                val transaction = parentFragmentManager.beginTransaction()
                transaction.addToBackStack("tareFragment")
                transaction.add(R.id.fragmentContainer, tareFragment, "tareFragment")
                transaction.commit()
                true
            }
            R.id.O0 -> {
                showWeightPicker(0, "", eating.amount, 2)
                true
            }
            else -> false
        }.also { clearClickedArgs() }
    }

    /**
     * Menu of a step counter row. b3 deletes it the same way as the other sport rows. R3 opens the
     * steps dialog in mode 1 with the stored steps and calories, and the dialog answers with
     * request 112.
     */
    private fun onStepMenuItem(item: MenuItem): Boolean {
        val scrollEndListener = object : AnimatorListenerAdapter() {}
        val removeEndListener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                binding.scrollView1.animateHeaderScroll(scrollEndListener)
            }
        }
        val itemId = requireArguments().getInt("clicked.item.id", 0)
        val id = item.itemId
        val handled: Boolean = when (id) {
            R.id.b3 -> {
                val eating = userDb.eatingStore.getEntryById(itemId)
                userDb.eatingStore.removeEntry(eating)
                aDay.snack?.removeItem(itemId, removeEndListener)
                reloadDay()
                true
            }
            R.id.R3 -> {
                val eating = userDb.eatingStore.getEntryById(itemId)
                val step = StepsRecord()
                step.id = eating.amount
                // Step records keep the step count in basis and the calories in carbs.
                step.steps = eating.basis
                step.calorie = eating.carbs.toFloat()
                val stepsCalorieDialog = StepsCalorieDialog.newInstance()
                stepsCalorieDialog.setTargetFragment(this, 112)
                stepsCalorieDialog.requireArguments().putInt("bundle.interface.color", color)
                stepsCalorieDialog.requireArguments().putString("bundle.sql.date", sqlDate.toString())
                stepsCalorieDialog.requireArguments().putInt("bundle.steps", step.steps)
                stepsCalorieDialog.requireArguments().putFloat("bundle.calorie", step.calorie)
                stepsCalorieDialog.requireArguments().putInt("bundle.id", step.id)
                stepsCalorieDialog.requireArguments().putInt("mode", 1)
                stepsCalorieDialog.show(parentFragmentManager, "step.dialog.fragment")
                true
            }
            else -> false
        }.also { clearClickedArgs() }
        return handled
    }

    /**
     * Menu of a stopwatch exercise row. b3 deletes it; R3 opens the stopwatch dialog in mode 1
     * with the record, filling a zero user weight from loadDayCalorie, and the result comes back
     * with request 114.
     */
    private fun onStopwatchMenuItem(item: MenuItem): Boolean {
        val scrollEndListener = object : AnimatorListenerAdapter() {}
        val removeEndListener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                binding.scrollView1.animateHeaderScroll(scrollEndListener)
            }
        }
        val itemId = requireArguments().getInt("clicked.item.id", 0)
        val id = item.itemId
        val handled: Boolean = when (id) {
            R.id.b3 -> {
                val eating = userDb.eatingStore.getEntryById(itemId)
                userDb.eatingStore.removeEntry(eating)
                aDay.snack?.removeItem(itemId, removeEndListener)
                reloadDay()
                true
            }
            R.id.R3 -> {
                val eating = userDb.eatingStore.getEntryById(itemId)
                val stopwatchSport = SportStopwatch()
                stopwatchSport.fromRecord(eating)
                if (stopwatchSport.userWeight == 0.0f) {
                    stopwatchSport.userWeight = loadDayCalorie(sqlDate.toString()).toFloat()
                }
                val stopwatchDialog = StopwatchDialog.newInstance(stopwatchSport, 1)
                stopwatchDialog.requireArguments().putInt("bundle.interface.color", color)
                stopwatchDialog.setTargetFragment(this, 114)
                stopwatchDialog.show(parentFragmentManager, "stopwatchDialog")
                true
            }
            else -> false
        }
        clearClickedArgs()
        return handled
    }

    /**
     * Training card menu. It moves all three training categories to today or to tomorrow, saves
     * the card as a group, or clears it after confirmation. There is no time item here, because
     * onCreateContextMenu removes lb for this card.
     */
    private fun onTrainingMenuItem(item: MenuItem): Boolean {
        var success = false
        val id = item.itemId
        when (id) {
            R.id.v2 -> {
                val todayDate = Date(todayCalendar.time.time)
                val dateFrom = sqlDate.toString()
                val dateTo = todayDate.toString()
                userDb.eatingStore.moveEntries("Физическая нагрузка", dateFrom, dateTo)
                userDb.eatingStore.moveEntries("Силовое упражнение", dateFrom, dateTo)
                userDb.eatingStore.moveEntries("Шагомер", dateFrom, dateTo)
                val message = languageResources.getString(R.string.B0)
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                val pager = requireActivity().findViewById<ViewPager>(R.id.pager)!!
                val adapter = pager.adapter as DayFragmentPagerAdapter
                adapter.setDisplayMode(0)
                success = true
            }
            R.id.w2 -> {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, 1)
                val newDate = Date(calendar.time.time)
                val dateFrom = sqlDate.toString()
                val dateTo = newDate.toString()
                userDb.eatingStore.moveEntries("Физическая нагрузка", dateFrom, dateTo)
                userDb.eatingStore.moveEntries("Силовое упражнение", dateFrom, dateTo)
                userDb.eatingStore.moveEntries("Шагомер", dateFrom, dateTo)
                val message = languageResources.getString(R.string.C0)
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                val pager = requireActivity().findViewById<ViewPager>(R.id.pager)!!
                val adapter = pager.adapter as DayFragmentPagerAdapter
                adapter.setDisplayMode(0)
                success = true
            }
            R.id.u2 -> {
                val trainingItem = aDay.snack!!
                val portion = ListItem()
                portion.text = trainingItem.name
                portion.children = trainingItem.items
                // Count 1 here, against 0 for the meal groups saved in onMealMenuItem.
                portion.count = 1
                userDb.deletedProductStore.saveGroup(portion)
                success = true
            }
            R.id.c3 -> {
                val message = languageResources.getString(R.string.n2)
                val dialog = ConfirmDialog.newInstance(0)
                val args = dialog.requireArguments()
                args.putString("bundle.message", message)
                // Request 117 clears all three training categories for the day, so no name is put
                // in the arguments.
                dialog.setTargetFragment(this, 117)
                dialog.show(parentFragmentManager, "alert.dialog.fragment")
                success = true
            }
        }
        clearClickedArgs()
        return success
    }

    /**
     * Water button menu: b3 deletes the day's water, R3 edits it starting from the current count,
     * and O0 adds a new amount. Both dialogs answer with request 103 and are found again there by
     * their waterDF tag.
     */
    private fun onWaterMenuItem(item: MenuItem): Boolean {
        var success = true
        val id = item.itemId
        when (id) {
            R.id.b3 -> deleteWaterForDay()
            R.id.R3 -> {
                val waterAmountFragment = WaterAmountDialog.newInstance()
                waterAmountFragment.setTargetFragment(this, 103)
                val args = waterAmountFragment.requireArguments()
                args.putInt("mode.edit", 1)
                args.putInt("water", aDay.waterCount)
                waterAmountFragment.show(parentFragmentManager, "waterDF")
            }
            R.id.O0 -> {
                val waterAmountFragment = WaterAmountDialog.newInstance()
                waterAmountFragment.setTargetFragment(this, 103)
                val args = waterAmountFragment.requireArguments()
                args.putInt("mode.edit", 0)
                waterAmountFragment.show(parentFragmentManager, "waterDF")
            }
            else -> success = false
        }
        clearClickedArgs()
        return success
    }

    /**
     * Refreshes the card's rows with 0 and no end listener.
     */
    private fun refreshEatingItem(eatingItem: MealCard) {
        eatingItem.refreshItems(0, null)
    }

    /**
     * Resets the scratch values that onCreateContextMenu keeps in the fragment arguments: 0 for no
     * item, an empty meal name and -1 for no view. onContextItemSelected returns false when it
     * reads -1.
     */
    protected fun clearClickedArgs() {
        requireArguments().putInt("clicked.item.id", 0)
        requireArguments().putString("clicked.meal.id", "")
        requireArguments().putInt("clicked.view.id", -1)
    }

    /**
     * Main refresh, called after nearly every change. It does nothing before the view exists or
     * after it is gone. Everything else runs in a new main-thread coroutine that is not tied to
     * the lifecycle, so isAdded and the binding are checked again after the IO switch.
     */
    fun loadDay() {
        Log.w("Fragment", "Load start")
        if (isAdded && bindingOrNull != null) {
            applyColors()
            binding.calorieNormText.text = aDay.budget.calories.toString()
            // Captured before any view is rebuilt, so the scroll decisions later in the load use
            // the position the user had.
            scrollPosition = binding.scrollView1.scrollY
            CoroutineScope(Dispatchers.Main).launch {
                if (!isAdded || bindingOrNull == null) return@launch
                binding.accentStrip.setBackgroundColor(color)
                binding.bottomPanel.setBackgroundColor(themeColor)
                binding.bottomPanel.findViewById<View>(R.id.Ta)!!.setBackgroundColor(themeColor)
                binding.totalNutrientLine.setBackgroundColor(themeColor)
                updateDateHeader()
                withContext(Dispatchers.IO) {
                    // Meals load on the IO dispatcher; everything after this block runs back on
                    // the main thread.
                    refreshMeals()
                }
                if (!isAdded || bindingOrNull == null) return@launch
                aDay.setMeals(mealList.getItems(), layoutInflater, 10000)
                val trainingTitle = languageResources.getString(R.string.i0)
                aDay.ensureSnack(trainingTitle, 20000, layoutInflater)
                aDay.ensureExtra("Google Fit", 30000, layoutInflater)

                // A full reload replaces every card view in itemsContainer, adding the meal cards
                // first and then the training and Google Fit containers. Once layout has run, it
                // scrolls past the summary if the user was above it.
                if (fullReload) {
                    binding.scrollView1.doOnLayout {
                        if (isAdded && bindingOrNull != null &&
                            scrollPosition < binding.nutrientSummary.root.bottom
                        ) {
                            binding.scrollView1.scrollTo(0, binding.nutrientSummary.root.bottom)
                        }
                    }
                    binding.itemsContainer.setBackgroundColor(themeColor)
                    binding.itemsContainer.removeAllViews()
                    val eatingItems = aDay.items
                    for (index in 0 until eatingItems.size) {
                        binding.itemsContainer.addView(eatingItems[index].root)
                    }
                    binding.itemsContainer.addView(aDay.snack?.containerLayout)
                    binding.itemsContainer.addView(aDay.extra?.getContainer())
                }

                // sqlDate is rebuilt here because dayCalendar may have moved through the day
                // buttons, the date picker or checkDateChange since the last load.
                todayCalendar = Calendar.getInstance()
                sqlDate = Date(dayCalendar.anchor.timeInMillis)
                eatingsCount = 0
                val eatingItems = aDay.items
                aDay.calories = 0.0
                aDay.otherCalories = 0.0
                dayIndex = 0
                val itemCount = eatingItems.size
                // Active cards are rebound from the diary. Every card is then counted if it has
                // entries, so an inactive card is counted with the data it already holds.
                for (index in 0 until itemCount) {
                    val eatingItem = eatingItems[index]
                    if (eatingItem.isActive) {
                        withContext(Dispatchers.Main) {
                            bindEatingItem(eatingItem, sqlDate.toString())
                            eatingItem.attachItems()
                        }
                    }
                    if (eatingItem.isNonEmpty) {
                        eatingsCount += 1
                    } else {
                        // Empty meal: its start time for the day is cleared
                        val eat = DiaryRecord()
                        eat.date = sqlDate.toString()
                        eat.category = eatingItem.name
                        eat.subtitle = "Время приема пищи"
                        // Uses the same subtitle marker that the 106 handler writes when it stores
                        // a meal time.
                        userDb.eatingStore.removeTimeEntries(eat)
                    }
                }

                val trainingItem = aDay.snack
                // Rebuilt only while the card is enabled. Its rows are redrawn in the interface
                // colour on today's page, or in the s colour on other days, and then synced.
                if (trainingItem != null && trainingItem.enabled) {
                    withContext(Dispatchers.Main) {
                        trainingItem.reset()
                        val trainingData = ArrayList<DiaryRecord>()
                        trainingData.addAll(
                            userDb.eatingStore.getEntriesByMealAndDate("Физическая нагрузка", sqlDate.toString())
                        )
                        trainingData.addAll(
                            userDb.eatingStore.getEntriesByMealAndDate("Силовое упражнение", sqlDate.toString())
                        )
                        trainingData.addAll(
                            userDb.eatingStore.getEntriesByMealAndDate("Шагомер", sqlDate.toString())
                        )
                        trainingItem.setBaseValue(userDb.settingsStore.getCurrentWeight().toFloat())
                        trainingItem.addItems(trainingData)
                    }
                    val context = requireContext()
                    trainingItem.inflateRows(context, color, themeColor)
                    if (!dayCalendar.isToday()) {
                        trainingItem.applyTextColor(ContextCompat.getColor(context, R.color.s))
                    } else {
                        trainingItem.applyTextColor(color)
                    }
                    trainingItem.setClickListener(this@DayFragment)
                    trainingItem.registerContextMenus(this@DayFragment)
                    trainingItem.syncRows()
                }

                val googleFitItem = aDay.extra
                // Rebuilt only when the card is marked changed, either by setGoogleFitChanged or
                // by a long click on its header.
                if (googleFitItem != null && googleFitItem.isChanged()) {
                    withContext(Dispatchers.Main) {
                        googleFitItem.clearActivities()
                    }
                    val context = getContext()
                    if (context != null) {
                        // The day's Fit sessions from the GoogleFit table, named from Info.db in
                        // the user's language.
                        googleFitItem.resetActivitiesList(userDb.languageStore.getPendingForDate(sqlDate.toString()),
                            InfoDatabase.getOrCreate(context).googleFitQuery.listByLocale(LocaleUtils.getLanguage2(userDb)))
                        googleFitItem.checkList(context, color, themeColor)
                        googleFitItem.attachViews()
                        if (!dayCalendar.isToday()) {
                            googleFitItem.setHeaderTextColor(ContextCompat.getColor(context, R.color.s))
                        } else {
                            googleFitItem.setHeaderTextColor(color)
                        }
                        val headerView = googleFitItem.headerView
                        // The long click is set again on every rebuild; each toggle starts another
                        // load.
                        headerView?.setOnLongClickListener { toggleGoogleFitDetails(googleFitItem) }
                        googleFitItem.attachViews()
                    }
                }

                // The day's totals are computed on the main thread. finishLoading then runs on
                // Main, where the views are updated.
                withContext(Dispatchers.Main) {
                    // Entries returned by findEmptyEntries are handed to aDay as extras before the
                    // totals are recalculated.
                    aDay.setExtras(userDb.eatingStore.findEmptyEntries(sqlDate.toString()))
                    aDay.recalculate()
                }
                // finishLoading checks isAdded and the binding again itself.
                finishLoading()
            }
        }
    }

    /**
     * Adds the nutrient colours and the negative colour to the base theme, and replaces
     * accentColor with the T resource.
     */
    override fun loadTheme() {
        super.loadTheme()
        proteinColor = ContextCompat.getColor(requireContext(), R.color.M)
        fatColor = ContextCompat.getColor(requireContext(), R.color.u)
        carbColor = ContextCompat.getColor(requireContext(), R.color.e0)
        accentColor = ContextCompat.getColor(requireContext(), R.color.T)
        negativeColor = ContextCompat.getColor(requireContext(), R.color.V)
    }

    /**
     * Results of dialogs and activities started with setTargetFragment or startActivityForResult,
     * keyed by request code. Request 11 is handled first, and every code, 11 included, then goes
     * through the when below. super is called only for OK results that carry data.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 11: a day was picked in the days list. The adapter's range is widened to reach that day:
        // from position to futureDays for a negative position, from pastDays to position for a
        // positive one, and reset for 0. The pager then jumps there without animation.
        if (requestCode == 11 && data != null && resultCode == Activity.RESULT_OK) {
            val selectedDate = data.getLongExtra("selected_date", dayCalendar.anchor.timeInMillis)
            dayCalendar.anchor.timeInMillis = selectedDate
            val pager = requireActivity().findViewById<ViewPager>(R.id.pager)!!
            val adapter = pager.adapter as DayFragmentPagerAdapter
            val position = DayFragmentPagerAdapter.daysFromToday(dayCalendar.anchor)
            if (position < 0) {
                adapter.fillRange(position, DayFragmentPagerAdapter.futureDays)
            } else if (position > 0) {
                adapter.fillRange(DayFragmentPagerAdapter.pastDays, position)
            } else {
                adapter.resetRange()
            }
            adapter.setDisplayMode(0)
            pager.setCurrentItem(adapter.indexOfDay(position), false)
        }
        if (data != null && resultCode == Activity.RESULT_OK) {
            val animationEndListener = object : AnimatorListenerAdapter() {}
            when (requestCode) {
                // 5: return from the sport search. A back press switches the adapter to display
                // mode 1; otherwise the training card is rebound, enabled and synced, and the day
                // reloads.
                5 -> {
                    if (data.getIntExtra("bundle.back.pressed", 0) == 1) {
                        val pager = requireActivity().findViewById<ViewPager>(R.id.pager)!!
                        val adapter = pager.adapter as DayFragmentPagerAdapter
                        adapter.setDisplayMode(1)
                    } else if (aDay.snack != null) {
                        bindTrainingItem(aDay.snack!!, sqlDate.toString())
                        aDay.snack!!.enabled = true
                        aDay.snack!!.syncRows()
                        reloadDay()
                    }
                }
                // 102: weight dialog result. Mode 1 sets the weight and moves the record to
                // lastEating, mode 2 adds to the stored weight, and mode 3 subtracts from it. With
                // a basis of 200 and 50 entered, mode 2 gives 250 and mode 3 gives 150. Entering
                // 250 in mode 3 gives -50, so the weight is kept and the record is written back
                // unchanged. Nothing happens for 0 or less.
                102 -> {
                    val finalWeight = data.getIntExtra("bundle.calorie", 0)
                    val lastEating = data.getStringExtra("bundle.last.eating") ?: ""
                    val eatingId = data.getIntExtra("id", 0)
                    val dialogMode = data.getIntExtra("bundle.dialogMode.edit", 2)
                    // Two reads of the same id: oldRecord supplies the stored weight and category
                    // for the comparisons below, and record takes the changes.
                    val oldRecord = userDb.eatingStore.getEntryById(eatingId)
                    val record = userDb.eatingStore.getEntryById(eatingId)
                    if (finalWeight > 0) {
                        if (dialogMode == 1) {
                            record.scaleToBasis(finalWeight)
                            record.category = lastEating
                            userDb.eatingStore.updateById(record)
                            if (!mealList.isValidCode(lastEating)) {
                                val mealIndex = mealList.getCountByName(lastEating)
                                userDb.recipeStore.save(record, mealIndex)
                            }
                        } else if (dialogMode == 2) {
                            record.scaleToBasis(finalWeight + oldRecord.basis)
                            userDb.eatingStore.updateById(record)
                        } else if (dialogMode == 3) {
                            val resultWeight = oldRecord.basis - finalWeight
                            if (resultWeight > 0) {
                                record.scaleToBasis(resultWeight)
                            }
                            userDb.eatingStore.updateById(record)
                        }
                        // If the meal is unchanged, the row is updated in place. If not, the row
                        // is first removed from the old card; when that animation ends, the new
                        // card is rebound and refreshed with 400.
                        if (oldRecord.category == record.category) {
                            val eatingItem = aDay.findMeal(record.category)
                            if (eatingItem != null) {
                                eatingItem.updateItem(record, animationEndListener)
                                reloadDay()
                            }
                        } else {
                            // The record moved to another meal: hide it there, then show it in the new one
                            val showEndListener = object : AnimatorListenerAdapter() {}
                            val hideEndListener = object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    val newItem = aDay.findMeal(record.category)
                                    if (newItem != null) {
                                        bindEatingItem(newItem, sqlDate.toString())
                                        newItem.setActive(true)
                                        newItem.refreshItems(400, showEndListener)
                                        reloadDay()
                                    }
                                }
                            }
                            val oldItem = aDay.findMeal(oldRecord.category)
                            oldItem?.removeItem(oldRecord.amount, hideEndListener)
                        }
                    }
                }
                // 103: the water dialog is found again by its tag, and the amount and mode are
                // read from its arguments. An amount of 0 or less adds nothing.
                103 -> {
                    val waterDialog = (fragmentManager!!.findFragmentByTag("waterDF") as WaterAmountDialog?)!!
                    val waterArgs = waterDialog.requireArguments()
                    val waterAmount = waterArgs.getInt("water", 0)
                    val mode = waterArgs.getInt("mode.edit", 0)
                    if (waterAmount > 0 && mode == 0) {
                        addWaterEntry(waterAmount)
                    } else if (waterAmount > 0 && mode == 1) {
                        replaceWaterEntry(waterAmount)
                    }
                }
                // 104: the day's own calories. The edit modes overwrite the day's value. The add
                // modes add to the saved value after cutting it to an Int, so a saved 150.7 plus
                // 100 stores 250.0. Any other mode string does nothing.
                104 -> {
                    val freeCalorieDF = (fragmentManager!!.findFragmentByTag("freeCalorieDF") as CaloriePickerDialog?)!!
                    val freeCalorieArgs = freeCalorieDF.requireArguments()
                    val calorie = freeCalorieArgs.getInt("calorie")
                    val mode = freeCalorieArgs.getString("mode", "")
                    when (mode) {
                        "edit_expense" -> {
                            val eating = DiaryRecord()
                            eating.date = sqlDate.toString()
                            eating.category = "Свои потраченные калории"
                            eating.carbs = calorie.toDouble()
                            userDb.eatingStore.upsertDailyEntry(eating)
                            loadDay()
                        }
                        "add_expense" -> {
                            val eating = DiaryRecord()
                            eating.date = sqlDate.toString()
                            eating.category = "Свои потраченные калории"
                            val saved = userDb.eatingStore.findSameEntry(eating)
                            saved.carbs = (calorie + saved.carbs.toInt()).toDouble()
                            userDb.eatingStore.upsertDailyEntry(saved)
                            loadDay()
                        }
                        "edit_income" -> {
                            val eating = DiaryRecord()
                            eating.date = sqlDate.toString()
                            eating.category = "Свои полученные калории"
                            eating.carbs = calorie.toDouble()
                            userDb.eatingStore.upsertDailyEntry(eating)
                            loadDay()
                        }
                        "add_income" -> {
                            val eating = DiaryRecord()
                            eating.date = sqlDate.toString()
                            eating.category = "Свои полученные калории"
                            val saved = userDb.eatingStore.findSameEntry(eating)
                            saved.carbs = (calorie + saved.carbs.toInt()).toDouble()
                            userDb.eatingStore.upsertDailyEntry(saved)
                            loadDay()
                        }
                    }
                }
                // 105: new calorie norm. On today's page with budget mode 0, the budget switches
                // to action 1. If its saved norm exists, the budget also takes mode 1 with the
                // saved name and count, and the norm and formula stores are updated. The day's
                // norm is written to the diary in every case.
                105 -> {
                    val norm = data.getIntExtra("calorie.norm", aDay.budget.calories)
                    val budget = aDay.budget
                    budget.setCalories(norm)
                    if (dayCalendar.isToday() && budget.mode == 0) {
                        budget.setAction(1)
                        if (budget.hasEntries() && userDb.measurementStore.existsById(budget.entryCount)) {
                            val savedNorm = userDb.measurementStore.getById(budget.entryCount)
                            budget.setName(savedNorm.name)
                            budget.setOverrideCount(savedNorm.overrideCount)
                            budget.setMode(1)
                            userDb.measurementStore.updateFields(budget)
                            userDb.localizerStore.upsertNormFormula(budget)
                        }
                    }
                    // The norm record reuses the nutrient fields: sortOrder holds the calories,
                    // energy the protein percent, protein the fat percent and fat the carb
                    // percent. basis is 0 for a single-entry norm and overrideCount otherwise.
                    val newEating = DiaryRecord()
                    newEating.sortOrder = budget.calories
                    newEating.date = sqlDate.toString()
                    newEating.category = "Норма калорий"
                    newEating.energy = budget.proteinPercent.toDouble()
                    newEating.protein = budget.fatPercent.toDouble()
                    newEating.fat = budget.carbPercent.toDouble()
                    if (budget.hasSingleEntry()) {
                        newEating.basis = 0
                    } else {
                        newEating.basis = budget.overrideCount
                    }
                    userDb.eatingStore.saveConvertedEntry(newEating)

                    // A second record keeps the norm's name and entryCount for the date.
                    val addition = DiaryRecord()
                    addition.category = "Дополнение нормы калорий"
                    addition.date = sqlDate.toString()
                    addition.subtitle = budget.name
                    addition.basis = budget.entryCount
                    userDb.eatingStore.upsertDailyEntry(addition)

                    loadDay()
                }
                // 106: meal time. The time is stored in hour and minute, and also in energy and
                // protein; the card is marked checked before the reload.
                106 -> {
                    val timePicker = (requireFragmentManager().findFragmentByTag("timePickerDF") as TimePickerFragment?)!!
                    val args = timePicker.requireArguments()
                    val hour = args.getInt("bundle.hour")
                    val minute = args.getInt("bundle.minute")
                    val mealName = args.getString("bundle.meal.id") ?: ""

                    val eating = DiaryRecord()
                    eating.date = sqlDate.toString()
                    eating.category = mealName
                    eating.subtitle = "Время приема пищи"
                    eating.hour = hour
                    eating.minute = minute
                    eating.energy = hour.toDouble()
                    eating.protein = minute.toDouble()
                    eating.fat = 0.0
                    eating.basis = 0
                    eating.carbs = 0.0
                    userDb.eatingStore.upsertWithFood(eating)
                    aDay.setMealChecked(mealName, true)
                    loadDay()
                }
                // 107: only resets the adapter's display mode to 0.
                107 -> {
                    val pager = requireActivity().findViewById<ViewPager>(R.id.pager)!!
                    val adapter = pager.adapter as DayFragmentPagerAdapter
                    adapter.setDisplayMode(0)
                }
                // 111: portions screen. If no dialog.action string is returned, the method returns
                // here, before super is called.
                111 -> {
                    val optionString = data.getStringExtra("dialog.action") ?: return
                    if (optionString == "action.delete.water") {
                        deleteWaterForDay()
                    } else if (optionString == "action.add.portion") {
                        addWaterEntry(data.getIntExtra("water.portion.size", 0))
                    }
                }
                // 112: edited steps. The record is written only when steps, calories and id are
                // all positive. It goes under the step counter category that the training card
                // reads, with 1.0 in energy, protein and fat, the steps in basis and the calories
                // in carbs.
                112 -> {
                    val steps = data.getIntExtra("bundle.steps", 0)
                    val calorie = data.getFloatExtra("bundle.calorie", 0.0f)
                    val id = data.getIntExtra("bundle.id", 0)
                    val date = data.getStringExtra("bundle.sql.date") ?: ""
                    val step = StepsRecord(steps, calorie)
                    step.id = id
                    step.name = languageResources.getString(R.string.Z2)
                    if (steps > 0 && calorie > 0.0f && id > 0) {
                        val foodItem = DiaryRecord()
                        foodItem.amount = step.id
                        foodItem.date = date
                        foodItem.category = "Шагомер"
                        foodItem.subtitle = step.name
                        foodItem.energy = 1.0
                        foodItem.protein = 1.0
                        foodItem.fat = 1.0
                        foodItem.basis = step.steps
                        foodItem.carbs = step.calorie.toDouble()
                        userDb.eatingStore.updateById(foodItem)
                        aDay.snack?.updateItem(foodItem, animationEndListener, requireContext())
                        reloadDay()
                    }
                }
                // 113: another norm was chosen. It keeps the budget's base count and is saved to
                // the history for this date; it becomes the current norm only on today's page.
                113 -> {
                    val selectedId = data.getIntExtra("extra.selected.id", 1)
                    val norm = userDb.measurementStore.getById(selectedId)
                    norm.setBaseCount(aDay.budget.baseCount)
                    NormHelper.saveNormHistory(norm, sqlDate.toString(), userDb)
                    if (dayCalendar.isToday()) {
                        userDb.settingsStore.setCurrentNorm(selectedId)
                    }
                    val pager = requireActivity().findViewById<ViewPager>(R.id.pager)!!
                    val adapter = pager.adapter as DayFragmentPagerAdapter
                    adapter.setDisplayMode(0)
                }
                // 114: stopwatch dialog. An id of 0 or less is ignored; any other result is
                // written back into the diary, and the card row is updated.
                114 -> {
                    val sport = data.getSerializableExtra("extra.sport") as SportStopwatch
                    if (sport.id > 0) {
                        val foodItem = DiaryRecord()
                        sport.toRecord(foodItem, sqlDate.toString())
                        userDb.eatingStore.updateById(foodItem)
                        aDay.snack?.updateItem(foodItem, animationEndListener, requireContext())
                        reloadDay()
                    }
                }
                // 115: power exercise. The record is looked up by position and filled from the
                // result, and it is written only when calculate gives a non-zero value. The row
                // and the day are refreshed either way.
                115 -> {
                    val sport = data.getSerializableExtra("extra.power.sport") as SportPower
                    val foodItem = userDb.eatingStore.getEntryById(sport.position)
                    foodItem.date = sqlDate.toString()
                    foodItem.fillFrom(sport)
                    if (sport.calculate() != 0.0) {
                        userDb.eatingStore.updateById(foodItem)
                    }
                    aDay.snack?.updateItem(foodItem, animationEndListener, requireContext())
                    reloadDay()
                }
                // 116: confirmed clearing of a meal. The name returned from the confirm dialog's
                // arguments selects which entries are removed.
                116 -> {
                    val mealName = data.getStringExtra("bundle.string") ?: ""
                    if (mealName.isNotEmpty()) {
                        userDb.eatingStore.removeEntriesForMeal(mealName, sqlDate.toString())
                        aDay.setMealChecked(mealName, true)
                        loadDay()
                    }
                }
                // 117: confirmed clearing of the training card. All three categories are removed,
                // and the card is enabled again before the reload.
                117 -> {
                    userDb.eatingStore.removeEntriesForMeal("Физическая нагрузка", sqlDate.toString())
                    userDb.eatingStore.removeEntriesForMeal("Силовое упражнение", sqlDate.toString())
                    userDb.eatingStore.removeEntriesForMeal("Шагомер", sqlDate.toString())
                    aDay.snack?.enabled = true
                    loadDay()
                }
                // 118: tare result. A weight of 300 with a tare of 50 becomes 250. A tare equal to
                // or above the weight, or a record whose amount is 0, changes nothing, but the day
                // reloads anyway.
                118 -> {
                    val itemId = data.getIntExtra("item.id", 0)
                    val tareWeight = data.getIntExtra("tare.weight", 0)
                    val record = userDb.eatingStore.getEntryById(itemId)
                    if (record.amount > 0 && record.basis > tareWeight) {
                        record.scaleToBasis(record.basis - tareWeight)
                        userDb.eatingStore.updateById(record)
                        aDay.findMeal(record.category)?.updateItem(record, animationEndListener)
                    }
                    reloadDay()
                }
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Button and row clicks: f opens the sport search with request 5, z0 the water portions screen
     * with 111, and g and h move the day forward or back and reload. The card rows open their
     * context menus, G chooses between the menu and the norm dialog, and s1 opens the days list
     * with request 11.
     */
    @Suppress("DEPRECATION")
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.f) {
            val intent = Intent(context, SportSearchActivity::class.java)
            intent.putExtra("sqlDate", sqlDate.toString())
            intent.putExtra("extra.interface.color", color)
            startActivityForResult(intent, 5)
        } else if (id == R.id.z0) {
            val waterFragment = WaterPortionsFragment.newInstance(aDay.waterCount)
            waterFragment.setTargetFragment(this, 111)
            val transaction = parentFragmentManager.beginTransaction()
            transaction.replace(R.id.fragmentContainer, waterFragment, "water.portion.dialog.fragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .addToBackStack(null)
                .commit()
        } else if (id == R.id.g) {
            dayCalendar.anchor.add(Calendar.DAY_OF_YEAR, 1)
            loadDay()
        } else if (id == R.id.h) {
            dayCalendar.anchor.add(Calendar.DAY_OF_YEAR, -1)
            loadDay()
        } else if (id == R.id.W || id == R.id.i0 || id == R.id.R || id == R.id.Nb || id == R.id.M || id == R.id.P || id == R.id.g0 || id == R.id.o) {
            view.showContextMenu()
        } else if (id == R.id.G) {
            // With several active norms the menu lets the user switch between them; with one norm
            // in goal mode the calorie dialog opens directly.
            if (userDb.measurementStore.getAllActive().size > 1) {
                view.showContextMenu()
            } else if (aDay.budget.isGoalMode()) {
                showNormDialog(aDay.budget.calories)
            } else {
                view.showContextMenu()
            }
        } else if (id == R.id.s1) {
            val intent = Intent(context, DaysListActivity::class.java)
            intent.putExtra("longDate", dayCalendar.anchor.timeInMillis)
            val color = color
            // Passes on the activity's own colour extra, and falls back to the current interface
            // colour when the extra is absent.
            intent.putExtra("extra.interface.color", requireActivity().intent.getIntExtra("extra.interface.color", color))
            startActivityForResult(intent, 11)
        }
    }

    /**
     * Sends a menu choice to the handler for the view that onCreateContextMenu stored in the
     * arguments. A stored value of -1, which is also the default when no value is stored, makes
     * this fragment return false without handling the item.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val viewId = requireArguments().getInt("clicked.view.id", -1)
        if (viewId == -1) return false
        val handled: Boolean = when (viewId) {
            R.id.W -> onClearMenuItem(item)
            R.id.i0 -> onStopwatchMenuItem(item)
            R.id.R -> onSportMenuItem(item)
            R.id.Nb -> onStepMenuItem(item)
            R.id.z0 -> onWaterMenuItem(item)
            R.id.o -> onMealMenuItem(item)
            R.id.g0 -> onTrainingMenuItem(item)
            R.id.m -> onCommentMenuItem(item)
            R.id.M -> onIncomeMenuItem(item)
            R.id.P -> onExpenseMenuItem(item)
            R.id.G -> onNormMenuItem(item)
            else -> {
                clearClickedArgs()
                super.onContextItemSelected(item)
            }
        }
        return handled
    }

    /**
     * Restores the scroll position and loads the theme colours before the view is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("scroll.position", scrollPosition)
        }
        loadTheme()
    }

    /**
     * Records the long-pressed view and the day offset in the arguments, then inflates the menu
     * for that view. Items that do not apply are removed; for example, moving to today is dropped
     * on today's page and moving to tomorrow on tomorrow's.
     */
    override fun onCreateContextMenu(menu: ContextMenu, view: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, view, menuInfo)
        clearClickedArgs()
        val viewId = view.id
        requireArguments().putInt("clicked.view.id", viewId)
        requireArguments().putInt("context.menu.difference", deviation)
        val menuInflater = SupportMenuInflater(themedContext)
        when (viewId) {
            R.id.W -> {
                val itemIdView = view.findViewById<View>(R.id.V) as TextView
                val text = itemIdView.text.toString()
                // Rows keep their diary id in a hidden text view. toInt throws
                // NumberFormatException when that text is not a whole number.
                requireArguments().putInt("clicked.item.id", text.toInt())
                menuInflater.inflate(R.menu.l, menu)
            }
            R.id.i0 -> {
                val itemIdView = view.findViewById<View>(R.id.h0) as TextView
                val text = itemIdView.text.toString()
                requireArguments().putInt("clicked.item.id", text.toInt())
                menuInflater.inflate(R.menu.l, menu)
                menu.removeItem(R.id.q7)
                menu.removeItem(R.id.r7)
                menu.removeItem(R.id.O0)
            }
            R.id.R -> {
                val itemIdView = view.findViewById<View>(R.id.h0) as TextView
                val text = itemIdView.text.toString()
                requireArguments().putInt("clicked.item.id", text.toInt())
                menuInflater.inflate(R.menu.l, menu)
                menu.removeItem(R.id.O0)
                menu.removeItem(R.id.q7)
                menu.removeItem(R.id.r7)
            }
            R.id.Nb -> {
                val itemIdView = view.findViewById<View>(R.id.h0) as TextView
                val text = itemIdView.text.toString()
                requireArguments().putInt("clicked.item.id", text.toInt())
                menuInflater.inflate(R.menu.l, menu)
                menu.removeItem(R.id.O0)
                menu.removeItem(R.id.q7)
                menu.removeItem(R.id.r7)
            }
            // The water menu keeps b3, R3 and O0, which onWaterMenuItem maps to delete, edit and
            // add.
            R.id.z0 -> {
                menuInflater.inflate(R.menu.l, menu)
                menu.removeItem(R.id.q7)
                menu.removeItem(R.id.r7)
            }
            R.id.o -> {
                val mealNameView = view.findViewById<View>(R.id.g7) as TextView
                val mealName = mealNameView.text.toString()
                requireArguments().putString("clicked.meal.id", mealName)
                menuInflater.inflate(R.menu.e, menu)
                // The meal menu is checked against both today and tomorrow, so on either day one
                // of the two move items is removed.
                if (dayCalendar.isToday()) {
                    menu.removeItem(R.id.v2)
                }
                if (dayCalendar.isTomorrow()) {
                    menu.removeItem(R.id.w2)
                }
            }
            R.id.g0 -> {
                menuInflater.inflate(R.menu.e, menu)
                if (dayCalendar.isToday()) {
                    menu.removeItem(R.id.v2)
                }
                if (dayCalendar.isTomorrow()) {
                    menu.removeItem(R.id.w2)
                }
                menu.removeItem(R.id.lb)
            }
            R.id.m -> {
                menuInflater.inflate(R.menu.b, menu)
                if (dayCalendar.isToday()) {
                    menu.removeItem(R.id.show_today_m)
                }
            }
            R.id.M -> {
                menuInflater.inflate(R.menu.i, menu)
                menu.setHeaderTitle(languageResources.getString(R.string.R))
            }
            R.id.P -> {
                menuInflater.inflate(R.menu.i, menu)
                menu.setHeaderTitle(languageResources.getString(R.string.R))
            }
            // Goal mode hides the three balance items and keeps f8; any other mode hides f8 and
            // keeps them. The norm's name becomes the menu title when it is not empty.
            R.id.G -> {
                menuInflater.inflate(R.menu.d, menu)
                val normName: CharSequence = aDay.budget.name
                if (aDay.budget.isGoalMode()) {
                    menu.removeItem(R.id.ea)
                    menu.removeItem(R.id.R4)
                    menu.removeItem(R.id.bd)
                } else {
                    menu.removeItem(R.id.f8)
                }
                if (normName.isNotEmpty()) {
                    menu.setHeaderTitle(normName)
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Builds the card model and the view, derives the day from the offset argument, sets the date
     * formats in the user's language and wires every button. aDay is created first because the
     * setup below calls it for labels and colours.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        aDay = DayMealCards(requireContext(), userDb)
        aDay.resources = languageResources
        caloriesLabel = languageResources.getString(R.string.N0) + " "
        proteinLabel = languageResources.getString(R.string.r) + " "
        fatLabel = languageResources.getString(R.string.E) + " "
        carbLabel = languageResources.getString(R.string.M0) + " "
        bindingOrNull = ContentLayoutBinding.inflate(inflater, container, false)
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.j0))
        requireActivity().title = languageResources.getString(R.string.d)
        dayCalendar = DateMatcher(Calendar.getInstance())
        deviation = requireArguments().getInt("bundle.deviation")
        dayCalendar.anchor.add(Calendar.DAY_OF_YEAR, deviation)
        sqlDate = Date(dayCalendar.anchor.timeInMillis)
        todayCalendar = Calendar.getInstance()
        val language = LocaleUtils.getLanguage2(userDb)
        val locale = Locale(language)
        shortDateFormat = SimpleDateFormat("dd.MM, EE", locale)
        longDateFormat = SimpleDateFormat("dd.MM.yyyy, EE", locale)
        binding.scrollView1.isSmoothScrollingEnabled = true
        // A spacer with id Ta is added to the end of the content layout. Its height is 2000 raw
        // pixels, so its size on screen depends on the display density.
        val gap = View(context)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.height = 2000
        gap.layoutParams = lp
        gap.id = R.id.Ta
        gap.setBackgroundColor(themeColor)
        binding.contentLayout.addView(gap)

        // 0 shows the fibre rows, 1 the salt rows and 2 neither, in both the summary and the
        // details; any other value leaves the layout's defaults.
        when (userDb.settingsStore.diaryPercentDiagramVariant) {
            0 -> {
                binding.nutrientDetails.fiberRow.visibility = View.VISIBLE
                binding.nutrientDetails.saltRow.visibility = View.GONE
                binding.nutrientSummary.fiberRow.visibility = View.VISIBLE
                binding.nutrientSummary.saltRow.visibility = View.GONE
            }
            1 -> {
                binding.nutrientDetails.fiberRow.visibility = View.GONE
                binding.nutrientDetails.saltRow.visibility = View.VISIBLE
                binding.nutrientSummary.fiberRow.visibility = View.GONE
                binding.nutrientSummary.saltRow.visibility = View.VISIBLE
            }
            2 -> {
                binding.nutrientDetails.fiberRow.visibility = View.GONE
                binding.nutrientDetails.saltRow.visibility = View.GONE
                binding.nutrientSummary.fiberRow.visibility = View.GONE
                binding.nutrientSummary.saltRow.visibility = View.GONE
            }
        }
        aDay.bindLabels(binding.root)
        binding.accentStrip.setBackgroundColor(color)
        binding.addFoodButton.setOnClickListener {
            val intent = Intent(requireActivity(), FoodSearchActivity::class.java)
            intent.putExtra("sql.date", sqlDate.toString())
            intent.putExtra("extra.interface.color", color)
            startFoodSearch.launch(intent)
        }
        binding.addSportButton.setOnClickListener(this)
        binding.waterButton.setOnClickListener(this)
        registerForContextMenu(binding.waterButton)
        binding.nextDayButton.setOnClickListener(this)
        // The next and previous day buttons are wired to onClick but start hidden.
        binding.nextDayButton.visibility = View.GONE
        binding.previousDayButton.setOnClickListener(this)
        binding.previousDayButton.visibility = View.GONE
        binding.incomeButton.setOnClickListener(this)
        registerForContextMenu(binding.incomeButton)
        binding.expenseButton.setOnClickListener(this)
        registerForContextMenu(binding.expenseButton)
        binding.normButton.setOnClickListener(this)
        registerForContextMenu(binding.normButton)
        binding.daysListButton.setOnClickListener(this)
        applyTheme(binding.root)
        binding.normBackground.setBackgroundColor(aDay.budget.getEffectiveCount())
        setupWindowInsets(binding.root)
        return binding.root
    }

    /**
     * Once the binding is cleared here, the guards in loadDay, finishLoading and their callbacks
     * skip any work that arrives late.
     */
    override fun onDestroy() {
        super.onDestroy()
        bindingOrNull = null
    }

    /**
     * x2 opens the copy-paste screen over this page, with its result listener registered first so
     * its answer reaches onFragmentResult; c4 finishes the activity.
     */
    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.x2) {
            val copyPasteFragment = CopyPasteFragment.newInstance()
            val args = copyPasteFragment.requireArguments()
            args.putInt("bundle.interface.color", color)
            args.putLong("time.milliseconds", dayCalendar.anchor.timeInMillis)
            args.putLong("today.milliseconds", todayCalendar.timeInMillis)
            parentFragmentManager.setFragmentResultListener("day.fragment.copypaste.fragment", this, resultListener)
            val transaction = parentFragmentManager.beginTransaction()
            transaction.addToBackStack("copyPasteFragment")
            transaction.add(R.id.fragmentContainer, copyPasteFragment, "copyPasteFragment")
            transaction.commit()
            return true
        } else if (id == R.id.c4) {
            requireActivity().finish()
            return true
        } else if (id == R.id.qb) {
            return true
        } else if (id == R.id.za) {
            return true
        } else if (id == R.id.k8) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs on every return to the page. It rolls the date if the day has ended, rebuilds the day's
     * norm and reloads when it differs from the one shown. Otherwise, on today's page it reloads
     * if the sync flag is set or a full reload is pending; on other pages it reloads only when the
     * Google Fit card changed. The interface colour always follows the norm.
     */
    override fun onResume() {
        super.onResume()
        Log.w("Fragment", "onResume")
        checkDateChange()
        val dayNorm: NutritionNorm = buildDay(userDb, sqlDate.toString())
        if (aDay.budget.differsFrom(dayNorm)) {
            setInterfaceColor(dayNorm.getEffectiveCount())
            updateToolbar()
            aDay.budget.copyFrom(dayNorm)
            aDay.dayChanged = true
            loadDay()
        } else if (dayCalendar.isToday()) {
            // A background sync marks today as updated
            val todayUpdated = BooleanSetting("today.updated", false)
            // The flag is cleared and written back before the load starts, so one sync update
            // causes one reload.
            if (userDb.settingsStore.getBool(todayUpdated)) {
                fullReload = true
                aDay.dayChanged = true
                Log.w("sync.worker", "Fragment reacts on sync update.")
                todayUpdated.setValue(false)
                userDb.settingsStore.putBool(todayUpdated)
                loadDay()
            } else if (fullReload) {
                loadDay()
            }
        } else {
            val googleFitItem = aDay.extra
            if (googleFitItem != null && googleFitItem.isChanged()) {
                loadDay()
            }
        }
        setInterfaceColor(dayNorm.getEffectiveCount())
        updateToolbar()
        // Only today's page pushes its colour to the activity, both into the intent extras and to
        // the listener. The activity must implement InterfaceColorListener, otherwise the cast
        // throws ClassCastException.
        if (dayCalendar.isToday()) {
            requireActivity().intent.putExtra("extra.interface.color", color)
            val listener = activity as InterfaceColorListener?
            colorListener = listener
            listener!!.onInterfaceColorChanged(color)
        }
    }

    /**
     * Reads the position from the live binding, so it needs the view to still exist when the state
     * is saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        scrollPosition = binding.scrollView1.scrollY
        outState.putInt("scroll.position", scrollPosition)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Implemented by the host activity to receive the interface colour of today's page.
     */
    interface InterfaceColorListener {
        fun onInterfaceColorChanged(color: Int)
    }

    companion object {
        /**
         * Builds the norm for a date string in yyyy-mm-dd form, which Date.valueOf requires; other
         * forms throw IllegalArgumentException. A norm saved in the diary for that date comes
         * first, then the weekday rule if it has entries, then the default norm. The base count
         * always comes from the default norm.
         */
        @JvmStatic
        fun buildDay(userDb: SingletonUserDatabase, date: String): NutritionNorm {
            val day = NutritionNorm(userDb.settingsStore)
            val currentNorm = userDb.measurementStore.getDefault()
            val sqlDate: java.util.Date = Date.valueOf(date)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = sqlDate.time
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and serves as the key of the
            // schedule rule.
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            val normByDay = userDb.normScheduleStore.getRule(dayOfWeek)
            if (userDb.eatingStore.hasNormEntry(date)) {
                day.loadFromDiary(userDb.eatingStore.getCalorieNormEntry(date))
                day.loadSummaryFromDiary(userDb.eatingStore.getNormSupplementEntry(date))
            } else if (normByDay.hasEntries()) {
                day.copyFrom(normByDay)
            } else {
                day.copyFrom(currentNorm)
            }
            day.setBaseCount(currentNorm.baseCount)
            userDb.measurementStore.loadRelations(day)
            return day
        }

        /** buildDay's order on the cc user database: diary norm of the date, weekday schedule, current norm. */
        @JvmStatic
        fun loadNorm(userDb: com.obvolix.caloriecount.database.user.SingletonUserDatabase, date: String): com.obvolix.caloriecount.objects.Norm {
            // The default norm supplies only the colour; the fallback branch copies getCurrent
            // instead.
            val currentNorm = userDb.norms.default
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = Date.valueOf(date).time
            val normByDay = userDb.normSchedules.select(calendar.get(Calendar.DAY_OF_WEEK))
            val norm = com.obvolix.caloriecount.objects.Norm()
            if (userDb.diaries.isCalorieNormExists(date)) {
                norm.parse(userDb.diaries.getSavedCalorieNorm(date))
                norm.parseExtra(userDb.diaries.getUserNormExtra(date))
            } else if (normByDay.isExists) {
                norm.copy(normByDay)
            } else {
                norm.copy(userDb.norms.getCurrent())
            }
            norm.defaultColor = currentNorm.colorAdjust
            userDb.norms.completeFormulas(norm)
            return norm
        }

        /**
         * Creates a page for a day offset from today, for example -1 for yesterday. onCreateView
         * and checkDateChange add the offset to the current date.
         */
        @JvmStatic
        fun createFragment(deviation: Int): DayFragment {
            val args = Bundle()
            args.putInt("bundle.deviation", deviation)
            val fragment = DayFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
