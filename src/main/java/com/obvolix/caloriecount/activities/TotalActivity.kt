/*
 * Shows one day's nutrition totals on a screen with two tabs. The first is a gram view (mode 0,
 * container n1) and the second a percentage and calorie view (mode 1, container h1), and both are
 * hosted by TotalFragment instances. onCreate reads the day from the intent, loads the day's norm,
 * fills a NutrientTotals through DayTotalsAdapter and copies its values into the calorie and gram
 * fields. Those fields are the only state the two view methods read, so they must be set before
 * updateGramView and updatePercentView run; each of those ends by calling updateSummaryView for
 * the rows both tabs share. The selected tab survives recreation through saved state and is also
 * stored in the settings store.
 */
package com.obvolix.caloriecount.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TabHost
import android.widget.TabHost.OnTabChangeListener
import android.widget.TabHost.TabSpec
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import adapter.DayTotalsAdapter
import app.db.SingletonUserDatabase
import app.databinding.TabHostBinding2
import app.model.LocaleUtils
import app.model.NutrientTotals
import app.model.NutritionNorm
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.fragment.DayFragment
import com.obvolix.caloriecount.fragment.TotalFragment
import com.obvolix.caloriecount.view.DiagramView
import java.sql.Date
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Fields below are written in onCreate and read by the view methods; nothing recomputes them
 * later, so the screen reflects the totals as they were when it was created.
 */
open class TotalActivity : BaseActivity(), View.OnClickListener {
    private lateinit var calendar: Calendar

    protected lateinit var userDb: SingletonUserDatabase

    private lateinit var date: Date
    /**
     * Double while the other totals are Float, so consumed and the plan calories derived from it
     * are computed in Double.
     */
    private var baseCalories = 0.0
    private var bonusCalories = 0f
    /**
     * Both view methods treat zero here as a day not yet started and hide the remaining-calories
     * row.
     */
    private var goalCalories = 0f

    private var proteinGrams = 0f
    private var fatGrams = 0f
    private var carbGrams = 0f
    /**
     * Sum of the three gram values and the divisor for the gram-based percentages; when it is zero
     * all three percentages stay 0.
     */
    private var macroGramSum = 0f

    /**
     * Gram shares of the macro total, used only by the gram tab's diagram and labels.
     */
    private var proteinPercent = 0f
    private var fatPercent = 0f
    private var carbPercent = 0f

    /**
     * Calories per macro: updatePercentView first sets them from grams times the norm factor and
     * may then rescale them to the goal.
     */
    private var proteinKcal = 0f
    private var fatKcal = 0f
    private var carbKcal = 0f
    /**
     * Calorie shares in percent, taken relative to totalKcal or to goalCalories depending on which
     * one is larger.
     */
    private var proteinShare = 0f
    private var fatShare = 0f
    private var carbShare = 0f
    private var totalKcal = 0f

    /**
     * Filled in place by DayTotalsAdapter.updateDayTotals after its timestamp is set;
     * updateSummaryView reads it again directly.
     */
    private var nutritionLog = NutrientTotals()
    private lateinit var dailyTotals: NutritionNorm
    private lateinit var tabHost: TabHost
    private lateinit var binding: TabHostBinding2

    // форматы вывода данных
    private lateinit var intFormat: DecimalFormat
    /**
     * All three formats use a '.' decimal separator whatever the locale, taken from the symbols
     * built in onCreate.
     */
    private lateinit var oneDecimalFormat: DecimalFormat
    private lateinit var twoDecimalFormat: DecimalFormat

    /**
     * Fills the percentage and calorie tab. Plan calories per macro are consumed times the norm
     * percentage, and eaten calories are grams times the norm factor. The diagram splits either
     * against the eaten total, when it reaches the goal, or against the goal, leaving a grey
     * remainder. Each actual value turns red when it exceeds its plan.
     */
    @SuppressLint("SetTextI18n")
    private fun updatePercentView() {
        // The h1 tab container is the root for every lookup below, so ids such as F2 and U9
        // resolve inside this tab and not in the gram tab, which uses the same ids.
        val layout: View = findViewById<View>(R.id.h1)!!
        // показать данные во фрагменте с информацией
        val fragment = supportFragmentManager.findFragmentById(R.id.h1) as TotalFragment?
        // передать данные для показа
        fragment!!.updateLabels()

        val remainingRow = layout.findViewById<View>(R.id.F2)!!
        val remainingLabel = layout.findViewById<TextView>(R.id.Y3)!!
        remainingLabel.text = languageResources.getString(R.string.x2)
        remainingLabel.setTextColor(ContextCompat.getColor(this, R.color.t))

        // value==0 - день не начат, сделать невидимой строку с остатком калорий
        if (goalCalories == 0f) {
            // With a zero goal the row is hidden and the label with string x2 is shown in its
            // place; otherwise the two swap.
            remainingRow.visibility = View.GONE
            remainingLabel.visibility = View.VISIBLE
        } else {
            // сделать видимой строку с остатком калорий
            remainingRow.visibility = View.VISIBLE
            remainingLabel.visibility = View.GONE
        }

        // потребление калорий с учетом сожженных
        val consumed = baseCalories + bonusCalories
        //интерфейс (текстовое поле) для показа среднедневной суммы потребления белков
        val proteinTextView = layout.findViewById<TextView>(R.id.U9)!!
        //интерфейс (текстовое поле) для показа среднедневной суммы потребления жиров
        val fatTextView = layout.findViewById<TextView>(R.id.H4)!!
        //интерфейс (текстовое поле) для показа среднедневной суммы потребления углеводов
        val carbTextView = layout.findViewById<TextView>(R.id.Rc)!!
        // определить суточный план потребления калорий

        val proteinPlanPct = dailyTotals.getProteinPercent()
        val fatPlanPct = dailyTotals.getFatPercent()
        val carbPlanPct = dailyTotals.getCarbPercent()
        // определить сколько фактически рассуходовано калорий на этот день из плановых для каждого продукта
        val proteinPlanCalories = consumed * proteinPlanPct / 100.0
        // Example for the protein line above: consumed 2000.0 with a 30 % norm gives 2000 * 30 /
        // 100 = 600.0 planned calories; fat and carbs use the same formula.
        val fatPlanCalories = consumed * fatPlanPct / 100.0
        val carbPlanCalories = consumed * carbPlanPct / 100.0
        //вывести количество калорий для каждого продукта
        proteinKcal = (proteinGrams * dailyTotals.readProteinFactor()).toFloat()
        // Example with a factor of 4: 50 g of protein gives 200 kcal. totalKcal is the sum of
        // these three values, not the consumed value above.
        fatKcal = (fatGrams * dailyTotals.readFatFactor()).toFloat()
        carbKcal = (carbGrams * dailyTotals.readCarbFactor()).toFloat()
        totalKcal = proteinKcal + fatKcal + carbKcal

        (layout.findViewById<View>(R.id.pd) as TextView).text =
            languageResources.getString(R.string.u)

        // Stays 0 unless the under-goal branch runs, so the grey slice and the remainder appear
        // only in that case.
        var remainingPercentage = 0f
        //интерфейс (текстовое поле) для показа остатка калорий
        val remainingTextView = layout.findViewById<TextView>(R.id.s8)!!

        val diagram = layout.findViewById<DiagramView>(R.id.h3)!!

        // Also taken when goalCalories is 0, since any non-negative total is at least 0.
        if (totalKcal >= goalCalories) {
            // разделить по всем процентам
            if (totalKcal > 0f) {
                // Shares relative to the eaten total, so they add up to about 100; example: 600,
                // 400 and 1000 kcal out of 2000 give 30, 20 and 50 %.
                proteinShare = proteinKcal * 100f / totalKcal
                fatShare = fatKcal * 100f / totalKcal
                carbShare = carbKcal * 100f / totalKcal
            } else {
                // Total and goal are both zero here, so there is nothing to split and no division
                // by zero.
                proteinShare = 0f
                fatShare = 0f
                carbShare = 0f
            }
            //рассчитать сколько реального потреблено
            proteinKcal = proteinShare * goalCalories / 100f
            fatKcal = fatShare * goalCalories / 100f
            carbKcal = carbShare * goalCalories / 100f
            // дать значения в диаграмму
            diagram.setProteinPercent(proteinShare)
            diagram.setFatPercent(fatShare)
            diagram.setUglevodPercent(carbShare)
            // No grey slice, because the goal is met or exceeded.
            diagram.setGreyPercent(0f)
        } else if (totalKcal < goalCalories) {
            // разделить по всем процентам
            if (goalCalories > 0f) {
                // Shares relative to the goal, so they add up to less than 100; example: 450, 300
                // and 750 kcal against 2000 give 22.5, 15 and 37.5 %.
                proteinShare = proteinKcal * 100f / goalCalories
                fatShare = fatKcal * 100f / goalCalories
                carbShare = carbKcal * 100f / goalCalories
            } else {
                // если целевое количество калорий 0, то не учитывать потребление
                proteinShare = 0f
                fatShare = 0f
                carbShare = 0f
            }
            // дать значения в диаграмму
            diagram.setProteinPercent(proteinShare)
            diagram.setFatPercent(fatShare)
            diagram.setUglevodPercent(carbShare)
            // Example continued: 100 - 22.5 - 15 - 37.5 = 25 % is left for the grey slice.
            remainingPercentage = 100f - proteinShare - fatShare - carbShare
            // A remainder of 1 % or less is drawn as no grey slice.
            if (remainingPercentage > 1) {
                diagram.setGreyPercent(remainingPercentage)
            } else {
                diagram.setGreyPercent(0f)
            }

            // отображение остатков
            layout.findViewById<View?>(R.id.B7)!!.visibility = View.VISIBLE

            // сделать видимой строку с остатками
            val reminderRow = layout.findViewById<View>(R.id.q8)!!
            reminderRow.visibility = View.VISIBLE
            // The kcal values are not rescaled in this branch, so the remainder is the goal minus
            // the eaten total. Example continued: 2000 - 450 - 300 - 750 = 500 kcal, shown next to
            // 25.0 %. At 0 % or below the row is hidden.
            if (remainingPercentage > 0f) {
                // рассчитать остатки
                var remainingCalories = goalCalories - proteinKcal - fatKcal - carbKcal

                //показать остаток в виде процентов
                layout.findViewById<TextView>(R.id.r8)!!.text =
                    oneDecimalFormat.format(remainingPercentage) + " %"
                // показать остаток в виде каллорий
                remainingTextView.text = intFormat.format(remainingCalories)
            } else {
                reminderRow.visibility = View.GONE
            }
        } else {
            proteinKcal = 0f
            fatKcal = 0f
            carbKcal = 0f
        }

        // белки
        (layout.findViewById<View?>(R.id.Y9) as TextView)
            .setText(oneDecimalFormat.format(proteinShare) + " %")
        // жиры
        (layout.findViewById<View?>(R.id.L4) as TextView)
            .setText(oneDecimalFormat.format(fatShare) + " %")
        // углеводы
        (layout.findViewById<View?>(R.id.Vc) as TextView)
            .setText(oneDecimalFormat.format(carbShare) + " %")
        // The actual values shown here are either grams times factor or, at or past the goal, the
        // rescaled values.
        val proteinTxv = layout.findViewById<TextView?>(R.id.ca)!!
        proteinTxv.text = intFormat.format(proteinKcal)
        //Если превысили дневную норму, показываем это пользователю красным цветом
        if (proteinKcal > proteinPlanCalories) {
            // The colour is only ever set to red and never set back, so the normal colour comes
            // from the layout.
            proteinTxv.setTextColor(ContextCompat.getColor(applicationContext, R.color.V))
        }
        // жиры
        val fatTxv = layout.findViewById<TextView?>(R.id.P4)!!
        fatTxv.text = intFormat.format(fatKcal)
        if (fatKcal > fatPlanCalories) {
            fatTxv.setTextColor(ContextCompat.getColor(applicationContext, R.color.V))
        }
        // углеводы
        val carbTxv = layout.findViewById<TextView?>(R.id.Zc)!!
        carbTxv.text = intFormat.format(carbKcal)
        if (carbKcal > carbPlanCalories) {
            carbTxv.setTextColor(ContextCompat.getColor(applicationContext, R.color.V))
        }
        // показать белки
        proteinTextView.text = intFormat.format(proteinPlanCalories)
        // показать жиры
        fatTextView.text = intFormat.format(fatPlanCalories)
        // показать углеводы
        carbTextView.text = intFormat.format(carbPlanCalories)
        // Adds the rows shared with the gram tab (fiberValue, saltValue and burned calories)
        // inside this tab's layout.
        updateSummaryView(layout)
    }


    /**
     * Fills the gram tab. Plan grams are plan calories divided by the norm factor, actual grams
     * are shown as stored, and the diagram uses the gram-based percentages computed in onCreate
     * with no grey slice. The top and bottom of the method match updatePercentView, but here the
     * remainder row q8 is always hidden.
     */
    private fun updateGramView() {
        // значение единицы измерения веса
        val unitText = languageResources.getString(R.string.K1)

        // Looks up ids in the n1 container, the first tab, so they do not collide with the same
        // ids in h1.
        val layout: View = findViewById<View>(R.id.n1)!!
        // показать данные во фрагменте с информацией
        val fragment = supportFragmentManager.findFragmentById(R.id.n1) as TotalFragment?
        // передать данные для показа
        fragment!!.updateLabels()

        val remainingRow = layout.findViewById<View>(R.id.F2)!!
        val remainingLabel = layout.findViewById<TextView>(R.id.Y3)!!
        remainingLabel.text = languageResources.getString(R.string.x2)
        remainingLabel.setTextColor(ContextCompat.getColor(this, R.color.t))

        // value==0 - день не начат, сделать невидимой строку с остатком калорий
        if (goalCalories == 0f) {
            remainingRow.visibility = View.GONE
            remainingLabel.visibility = View.VISIBLE
        } else {
            // сделать видимой строку с остатком калорий
            remainingRow.visibility = View.VISIBLE
            remainingLabel.visibility = View.GONE
        }

        // потребление калорий с учетом сожженных
        val consumed = baseCalories + bonusCalories
        //интерфейс (текстовое поле) для показа среднедневной суммы потребления белков
        val proteinTextView = layout.findViewById<TextView>(R.id.U9)!!
        //интерфейс (текстовое поле) для показа среднедневной суммы потребления жиров
        val fatTextView = layout.findViewById<TextView>(R.id.H4)!!
        //интерфейс (текстовое поле) для показа среднедневной суммы потребления углеводов
        val carbTextView = layout.findViewById<TextView>(R.id.Rc)!!
        // определить суточный план потребления калорий

        val proteinPlanPct = dailyTotals.getProteinPercent()
        val fatPlanPct = dailyTotals.getFatPercent()
        val carbPlanPct = dailyTotals.getCarbPercent()
        // определить сколько фактически рассуходовано калорий на этот день из плановых для каждого продукта
        val proteinPlanCalories = consumed * proteinPlanPct / 100.0
        val fatPlanCalories = consumed * fatPlanPct / 100.0
        val carbPlanCalories = consumed * carbPlanPct / 100.0
        // количесвто граммов для каждого продукта получается простым делением из количества плановых калорий для каждого продукта
        // на коэфиициент пересчета калорий
        val proteinPlanGrams = (proteinPlanCalories / dailyTotals.readProteinFactor()).toFloat()
        // Example: 600 planned protein calories with a factor of 4 gives 150 g.
        val fatPlanGrams = (fatPlanCalories / dailyTotals.readFatFactor()).toFloat()
        val carbPlanGrams = (carbPlanCalories / dailyTotals.readCarbFactor()).toFloat()
        val diagram = layout.findViewById<DiagramView>(R.id.h3)!!

        // дать значения в диаграмму
        diagram.setProteinPercent(proteinPercent)
        // These percentages are shares of the gram sum, not of calories, so for the same day they
        // can differ from the ones in the percent tab.
        diagram.setFatPercent(fatPercent)
        diagram.setUglevodPercent(carbPercent)
        diagram.setGreyPercent(0f)
        // белки
        (layout.findViewById<View?>(R.id.Y9) as TextView).text =
            oneDecimalFormat.format(proteinPercent) + " %"
        // жиры
        (layout.findViewById<View?>(R.id.L4) as TextView).text =
            oneDecimalFormat.format(fatPercent) + " %"
        // углеводы
        (layout.findViewById<View?>(R.id.Vc) as TextView).text =
            oneDecimalFormat.format(carbPercent) + " %"

        //Если превысили дневную норму, показываем это пользователю красным цветом
        val proteinTxv = layout.findViewById<TextView?>(R.id.ca)!!
        proteinTxv.text = oneDecimalFormat.format(proteinGrams) + " " + unitText
        // Grams above the plan turn red; example: 180 g against a 150 g plan.
        if (proteinGrams > proteinPlanGrams) {
            proteinTxv.setTextColor(languageResources.getColor(R.color.V))
        }
        // жиры
        val fatTxv = layout.findViewById<TextView?>(R.id.P4)!!
        fatTxv.text = oneDecimalFormat.format(fatGrams) + " " + unitText
        if (fatGrams > fatPlanGrams) {
            fatTxv.setTextColor(languageResources.getColor(R.color.V))
        }
        // углеводы
        val carbTxv = layout.findViewById<TextView?>(R.id.Zc)!!
        carbTxv.text = oneDecimalFormat.format(carbGrams) + " " + unitText
        if (carbGrams > carbPlanGrams) {
            carbTxv.setTextColor(languageResources.getColor(R.color.V))
        }

        // показать белки
        proteinTextView.text = oneDecimalFormat.format(proteinPlanGrams) + " " + unitText
        // показать жиры
        fatTextView.text = oneDecimalFormat.format(fatPlanGrams) + " " + unitText
        // показать углеводы
        carbTextView.text = oneDecimalFormat.format(carbPlanGrams) + " " + unitText
        //скрыть строку с остатками
        layout.findViewById<View?>(R.id.q8)!!.visibility = View.GONE

        // Same shared rows as in the percent tab, filled into the n1 layout.
        updateSummaryView(layout)
    }

    /**
     * Fills rows present in both tab layouts from nutritionLog. fiberValue shows getPotassium and
     * saltValue shows getWater, each with two decimals and the weight unit. The burned calorie
     * label and value appear only when getBurnedPerServing is above zero, and are hidden for zero
     * or negative values.
     */
    private fun updateSummaryView(layout: View) {

        // значение единицы измерения веса
        val unitText = languageResources.getString(R.string.K1)
        val potassiumTextView = layout.findViewById<TextView?>(R.id.fiberValue)!!
        potassiumTextView.text = twoDecimalFormat.format(
            nutritionLog.getPotassium()
        ) + " " + unitText
        val waterTextView = layout.findViewById<TextView?>(R.id.saltValue)!!
        val burnedTextView = layout.findViewById<TextView?>(R.id.B1)!!
        val burnedValueTextView = layout.findViewById<TextView?>(R.id.C1)!!
        waterTextView.text = twoDecimalFormat.format(nutritionLog.getWater()) + " " + unitText
        //покажем сожженные калории
        if (nutritionLog.getBurnedPerServing() > 0) {
            // уже сожгли, можно показать
            burnedTextView.visibility = View.VISIBLE
            burnedTextView.text = languageResources.getString(R.string.b1)
            burnedValueTextView.text = twoDecimalFormat.format(nutritionLog.getBurnedPerServing())
            burnedValueTextView.visibility = View.VISIBLE
        } else {
            burnedTextView.visibility = View.GONE
            burnedValueTextView.visibility = View.GONE
        }
    }


    /**
     * Adds the selected day as a subtitle in dd.MM.yyyy form, using the locale from
     * LocaleUtils.getLanguage2. It reads calendar and userDb, so it may only run after onCreate
     * has set both.
     */
    override fun setupToolbar(headerText: String?) {
        super.setupToolbar(headerText)
        val localeGUI = Locale(LocaleUtils.getLanguage2(userDb))
        val dateFormat: DateFormat = SimpleDateFormat("dd.MM.yyyy", localeGUI)
        val tbr = findViewById<Toolbar>(R.id.toolbar)!!
        tbr.setSubtitle(dateFormat.format(calendar.time))
    }

    override fun onClick(v: View?) {
    }

    /**
     * Builds the screen in a fixed order. It sets up the formats, then the day from the intent
     * extra (the current time if the extra is absent), then the database and the day's norm. After
     * that come the toolbar, the tabs and their fragment modes, and last the totals and both tab
     * views. The tab index comes from saved state when the activity is recreated, otherwise from
     * the settings store.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        var defaultTab = 0
        super.onCreate(savedInstanceState)
        binding = TabHostBinding2.inflate(layoutInflater)
        val root = binding.root
        applyBackgrounds(root)
        setContentView(binding.root)
        val dfs = DecimalFormatSymbols()
        dfs.decimalSeparator = '.'
        // Example: 1234.56 prints as 1235, 1234.6 and 1234.56 with the three patterns, with no
        // grouping separator.
        intFormat = DecimalFormat("0", dfs)
        oneDecimalFormat = DecimalFormat("0.0", dfs)
        twoDecimalFormat = DecimalFormat("0.00", dfs)
        val intent = intent
        calendar = Calendar.getInstance()
        calendar.timeInMillis =
            intent.getLongExtra("time.in.milliseconds", calendar.timeInMillis)
        // java.sql.Date, whose toString gives the yyyy-mm-dd day string passed to buildDay below.
        date = Date(calendar.timeInMillis)
        userDb = SingletonUserDatabase.getOrCreateUserDatabase(this)
        dailyTotals = DayFragment.buildDay(userDb, date.toString())
        // цвет интерфейса
        statusBarColor = dailyTotals.getEffectiveCount()
        // Runs after statusBarColor has been taken from the day's norm.
        computeNavigationColor()
        val screen = binding.root
        applyBackgrounds(screen)

        // Must come after the calendar and userDb assignments, because setupToolbar reads both.
        setupToolbar(languageResources.getString(R.string.q))
        if (savedInstanceState != null) {
            // восстановить выбранную вкладку
            defaultTab = savedInstanceState.getInt(TABINDEX_KEY, defaultTab)
        } else {
            // взять из БД последний выбранный вид отображения
            defaultTab = userDb.settingsStore.totalActivitySelectedTab
        }
        // Uses the framework tabhost id; setup() has to run before addTab.
        tabHost = findViewById<TabHost>(android.R.id.tabhost)!!
        tabHost.setBackgroundColor(this.statusBarColor)
        tabHost.setup()
        var tabSpec: TabSpec
        // Each tab gets its own indicator view, inflated from layout H, with a text label.
        var view = layoutInflater.inflate(R.layout.H, null)

        (view.findViewById<View>(R.id.Xb) as TextView).text =
            languageResources.getString(R.string.A)
        // tag1 holds the n1 container at tab index 0, which the listener stores as 0.
        tabSpec = tabHost.newTabSpec("tag1")
        tabSpec.setContent(R.id.n1)
        tabSpec.setIndicator(view)
        // After the tab is added, the fragment in n1 gets view mode 0 written into its existing
        // arguments; requireArguments throws if that fragment was created without arguments.
        tabHost.addTab(tabSpec)
        // bundle
        var fragment =
            supportFragmentManager.findFragmentById(R.id.n1) as TotalFragment?
        fragment!!.requireArguments().putInt("bundle.data.view.mode", 0)

        view = layoutInflater.inflate(R.layout.H, null)
        (view.findViewById<View>(R.id.Xb) as TextView).text =
            languageResources.getString(R.string.z)
        // tag2 holds h1 at tab index 1, and its fragment's arguments get mode 1.
        tabSpec = tabHost.newTabSpec("tag2")
        tabSpec.setContent(R.id.h1)
        tabSpec.setIndicator(view)
        tabHost.addTab(tabSpec)
        // bundle
        fragment = supportFragmentManager.findFragmentById(R.id.h1) as TotalFragment?
        fragment!!.requireArguments().putInt("bundle.data.view.mode", 1)


        // Сделать активной вкладку
        tabHost.currentTab = defaultTab

        // Постоянно "ловить" переключение вкладок
        tabHost.setOnTabChangedListener(object : OnTabChangeListener {
            // Only tag2 is stored as 1 and any other tab id as 0, which matches the order in which
            // the tabs were added.
            override fun onTabChanged(tabId: String) {
                // запомнить выбранный вид отображения
                if (tabId == "tag2")
                    userDb.settingsStore.setTotalActivitySelectedTab(1)
                else
                    userDb.settingsStore.setTotalActivitySelectedTab(0)
            }
        })

        // The timestamp must be set before updateDayTotals, which fills nutritionLog for that day.
        nutritionLog.setTimestamp(date.time)
        DayTotalsAdapter.updateDayTotals(nutritionLog, userDb)
        // These assignments feed every view method, so changing which getter fills which field
        // changes both tabs and the red-highlight checks.
        goalCalories = nutritionLog.getBurned()
        bonusCalories = nutritionLog.getTotalAmount()
        baseCalories = nutritionLog.getEnergy()
        proteinGrams = nutritionLog.getIron()
        fatGrams = nutritionLog.getCalcium()
        carbGrams = nutritionLog.getVitaminC()

        macroGramSum = proteinGrams + fatGrams + carbGrams
        if (macroGramSum > 0f) {
            // Example: 30, 20 and 50 g give 30, 20 and 50 %; with no grams all three stay 0 and
            // nothing is divided by zero.
            proteinPercent = proteinGrams * 100f / macroGramSum
            fatPercent = fatGrams * 100f / macroGramSum
            carbPercent = carbGrams * 100f / macroGramSum
        } else {
            proteinPercent = 0f
            fatPercent = 0f
            carbPercent = 0f
        }


        // Both tabs are filled here, so switching tabs needs no recomputation. updatePercentView
        // overwrites the kcal and share fields, which updateGramView does not read.
        updateGramView()
        updatePercentView()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Closes the screen with a result the caller can tell apart. u3 and the home button give
     * RESULT_OK, the home button with an empty Intent, and c4 gives code 1, which equals
     * Activity.RESULT_FIRST_USER. Other items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.u3) {
            setResult(Activity.RESULT_OK)
            finish()
            return true
        } else if (id == R.id.c4) {
            setResult(1)
            finish()
            return true
        } else if (id == android.R.id.home) {
            setResult(Activity.RESULT_OK, Intent())
            finish()
            return true
        } else return super.onOptionsItemSelected(item)
    }

    /**
     * Saves the current tab index so that onCreate restores it ahead of the stored setting after
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(TABINDEX_KEY, tabHost.currentTab)
    }

    /**
     * Holds the bundle key shared by onSaveInstanceState and onCreate.
     */
    companion object {
        // ключ сохранения текущей вкладки
        private const val TABINDEX_KEY: String = "bundle.tab.index"
    }
}
