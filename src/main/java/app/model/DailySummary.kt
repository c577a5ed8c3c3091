/*
 * Aggregates one client's diary for one date. loadFrom reads the diary records and fitness
 * activities for the current title and date, groups diary items into one DaySummary per meal, and
 * keeps the own-eaten and own-burned values. The getters then derive totals, goals and percentages
 * on every call from the summaries, those two values, the diary collection, the fitness store and
 * norm. makeSummaryCalc supplies a NormResult copy whose calories are the day's goal total.
 * setTitle and setDate must be called before loadFrom because the queries use them.
 */
package app.model

import android.icu.util.Calendar
import app.database2.PartnerDatabase
import java.sql.Date

class DailySummary {
    private var date: String
    private var totalA = 0.0
    private var totalB = 0.0
    private var totalC = 0.0
    private var totalD = 0.0
    private var totalE = 0.0

    private var title = ""
    private val items = ArrayList<Meal>()
    private var itemList = ItemList(items)
    private var records = ArrayList<DiaryRecord>()
    private var googleFitItems = emptyList<FitnessSession>()
    private var norm = NormResult()
    private val summaries: MutableList<DaySummary> = ArrayList()
    private var diaryCollection = DiaryCollection()
    private var googleFit = GoogleFitStore()

    /**
     * The sum of every summary's energy, times the protein factor read from the goal-adjusted norm
     * copy.
     */
    fun getTotalCost() = getSummedEnergy() * makeSummaryCalc().readProteinFactor()

    /**
     * All three macro percentages divide by getCalorieBase, and a zero base gives 0.
     */
    fun getTotalCostPercent(): Double {
        return if (getCalorieBase() > 0.0) getTotalCost() * 100.0 / getCalorieBase() else 0.0
    }

    fun getSummedEnergy(): Double {
        var sum = 0.0
        for (summary in summaries) {
            sum += summary.getTotalEnergy()
        }
        return sum
    }

    fun getProteinPercentOfGoal(): Double {
        // The goal is ratioOf the calories for the protein percent and proteinDivisor. The summed
        // energy is returned as a percent of that goal, and a non-positive goal gives 0.
        val caloriesPart = makeSummaryCalc().caloriesOfPercent(makeSummaryCalc().getProteinPercent())
        val ratio = makeSummaryCalc().ratioOf(caloriesPart.toFloat(), NormResult.proteinDivisor().toFloat())
        return if (ratio > 0.0) getSummedEnergy() * 100 / ratio else 0.0
    }

    fun getProteinGoal(): Double {
        val caloriesPart = makeSummaryCalc().caloriesOfPercent(makeSummaryCalc().getProteinPercent())
        return makeSummaryCalc().ratioOf(caloriesPart.toFloat(), NormResult.proteinDivisor().toFloat())
    }

    fun getSummedSugar(): Double {
        var sum = 0.0
        for (summary in summaries) {
            sum += summary.getTotalSugar()
        }
        return sum
    }

    fun getDate(): String {
        return date
    }

    fun getTimer(): DiaryCollection {
        return diaryCollection
    }

    fun getCarbCost() = getTotalTime() * makeSummaryCalc().readCarbFactor()
    fun getCarbCostPercent(): Double {
        return if (getCalorieBase() > 0.0) getCarbCost() * 100.0 / getCalorieBase() else 0.0
    }

    /**
     * Sums each summary's fat total, and getCarbCost and getCarbPercentOfGoal build on this sum.
     */
    fun getTotalTime(): Double {
        var sum = 0.0
        for (summary in summaries) {
            sum += summary.getTotalFat()
        }
        return sum
    }

    fun getCarbPercentOfGoal(): Double {
        val caloriesPart = makeSummaryCalc().caloriesOfPercent(makeSummaryCalc().getCarbPercent())
        val ratio = makeSummaryCalc().ratioOf(caloriesPart.toFloat(), NormResult.carbDivisor().toFloat())
        return if (ratio > 0.0) getTotalTime() * 100 / ratio else 0.0
    }

    fun getCarbGoal(): Double {
        val caloriesPart = makeSummaryCalc().caloriesOfPercent(makeSummaryCalc().getCarbPercent())
        return makeSummaryCalc().ratioOf(caloriesPart.toFloat(), NormResult.carbDivisor().toFloat())
    }

    /**
     * The date defaults to today in java.sql.Date's yyyy-mm-dd form, which is the string the DAO
     * queries receive.
     */
    init {
        val calendar = Calendar.getInstance()
        date = Date(calendar.timeInMillis).toString()
    }

    /**
     * The summed weight totals are divided by 1000.
     */
    fun getTotalHours(): Double {
        var sum = 0.0
        for (summary in summaries) {
            sum += summary.getWeightTotal()
        }
        return sum / 1000
    }

    fun loadFrom(from: PartnerDatabase) {
        // Totals are reset first because buildSummaries only assigns totalA and totalB when a
        // matching record exists, so values from an earlier load would otherwise remain.
        resetTotals()

        records = from.diaryDao.findByClientAndDate(title, date)
        googleFitItems = from.googleFitDao.getValidActivities(title, date)

        // collectDiaries must run first, since buildSummaries creates one summary per meal in
        // itemList.
        collectDiaries()
        buildSummaries()
    }

    private fun resetTotals() {
        totalA = 0.0
        totalB = 0.0
        totalC = 0.0
        totalD = 0.0
        totalE = 0.0
    }

    private fun collectDiaries() {
        for (record in records) {
            if (record.isDiaryItem()) {
                val meal = Meal()
                meal.parseDiaryName(record.category)
                // Meals are de-duplicated by diary name. itemList is not cleared here, so meals
                // from earlier loads stay in it and still get a summary.
                if (!itemList.containsName(meal.toDiaryName())) {
                    itemList.getItems().add(meal)
                }
            }
        }
    }

    private fun buildSummaries() {
        // Summaries are cleared so that each load replaces them rather than adding to them.
        summaries.clear()

        for (meal in itemList.getItems()) {
            val summary = DaySummary(meal)
            val filtered = ArrayList<DiaryRecord>()
            for (record in records) {
                // A record joins every meal whose diary name equals its category, and records with
                // no matching meal reach no summary.
                if (record.category == meal.toDiaryName()) {
                    filtered.add(record)
                }
            }
            summary.loadEntries(filtered)
            summaries.add(summary)
        }

        // This is assignment, not addition, so if several own-eaten or own-burned records exist,
        // the last one in the list wins.
        for (record in records) {
            when {
                record.isOwnEaten() -> totalA = record.carbs
                record.isOwnBurned() -> totalB = record.carbs
            }
        }

        val eligible = ArrayList<DiaryRecord>()
        for (record in records) {
            if (record.isTrackable()) {
                eligible.add(record)
            }
        }

        diaryCollection.addEligibleDiaries(eligible)
        googleFit.setItems(googleFitItems)
    }

    fun setItemList(l: ItemList) {
        itemList = l
    }

    fun setTitle(h: String) {
        title = h
    }

    fun setDate(g: String) {
        date = g
    }

    /**
     * The base is the larger of the macro energy sum and the intake. For example, macros of 1800
     * and intake of 2000 give 2000, so the macro percentages never exceed 100 combined.
     */
    fun getCalorieBase(): Double {
        val sum = getTotalCost() + getFatEnergy() + getCarbCost()
        return if (sum >= getIntakeTotal()) sum else getIntakeTotal()
    }

    /**
     * Positive when intake is below the goal.
     */
    fun getDifference(): Double {
        return getGoalTotal() - getIntakeTotal()
    }

    fun getDifferencePercent(): Double {
        return if (getGoalTotal() == 0.0) 0.0 else getDifference() * 100.0 / getGoalTotal()
    }

    /**
     * The carb sum over the summed basis. A non-positive carb sum returns 0 without dividing.
     */
    fun getRatio(): Double {
        var sum = 0.0
        for (summary in summaries) {
            sum += summary.getTotalBasis()
        }
        return if (getCarbsSum() > 0.0) getCarbsSum() / sum else 0.0
    }

    fun getCollectionTotal(): Double {
        return diaryCollection.total
    }

    fun getCarbsSum(): Double {
        var sum = 0.0
        for (summary in summaries) {
            sum += summary.getTotalCarbs()
        }
        return sum
    }

    fun getTotalPercent(): Double {
        // Intake as a percentage of the goal. Zero intake or a zero goal gives 0.
        return if (getIntakeTotal() > 0.0 && getGoalTotal() != 0.0) getIntakeTotal() * 100 / getGoalTotal() else 0.0
    }

    fun getCalorieNorm() = makeSummaryCalc().getCalories()

    fun getTotalB(): Double {
        return totalB
    }

    fun getTotalA(): Double {
        return totalA
    }

    fun getFatEnergy() = getProteinSum() * makeSummaryCalc().readFatFactor()

    fun getFatEnergyPercent(): Double {
        return if (getCalorieBase() > 0.0) getFatEnergy() * 100.0 / getCalorieBase() else 0.0
    }

    fun getProteinSum(): Double {
        var sum = 0.0
        for (summary in summaries) {
            sum += summary.getTotalProtein()
        }
        return sum
    }

    fun getFatGoalPercent(): Double {
        val caloriesPart = makeSummaryCalc().caloriesOfPercent(makeSummaryCalc().getFatPercent())
        val ratio = makeSummaryCalc().ratioOf(caloriesPart.toFloat(), NormResult.fatDivisor().toFloat())
        return if (ratio > 0.0) getProteinSum() * 100 / ratio else 0.0
    }

    fun getFatGoal(): Double {
        val caloriesPart = makeSummaryCalc().caloriesOfPercent(makeSummaryCalc().getFatPercent())
        return makeSummaryCalc().ratioOf(caloriesPart.toFloat(), NormResult.fatDivisor().toFloat())
    }

    fun getFiberSum(): Double {
        var sum = 0.0
        for (summary in summaries) {
            sum += summary.getTotalFiber()
        }
        return sum
    }

    /**
     * The collection total plus own-burned energy plus the fitness store's distance total.
     */
    fun getSourceTotal() = getCollectionTotal() + totalB + googleFit.getTotalDistance()

    /**
     * The summed carbs plus the own-eaten value.
     */
    fun getIntakeTotal() = getCarbsSum() + totalA

    /**
     * Adds everything from getSourceTotal to the norm calories, so burned energy raises the day's
     * goal.
     */
    fun getGoalTotal() = norm.getCalories() + getSourceTotal()

    /**
     * Builds a fresh copy on each call, so norm itself is never changed. The goal is truncated to
     * Int, so 2150.7 becomes 2150.
     */
    fun makeSummaryCalc() = NormResult().apply {
        copyFrom(norm)
        setCalories(getGoalTotal().toInt())
    }

    fun getGoogleFit(): GoogleFitStore {
        return googleFit
    }

    fun getSummaries(): MutableList<DaySummary> {
        return summaries
    }

    fun getNorm(): NormResult {
        return norm
    }

    /**
     * Because the base is at least the macro energy sum, the remainder stays at or above 0 for
     * non-negative amounts. A zero base gives 100.
     */
    fun getRemainder(): Double {
        return 100.0 - getTotalCostPercent() - getFatEnergyPercent() - getCarbCostPercent()
    }
}
