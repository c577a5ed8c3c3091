/*
 * Renders one diary day as an HTML report by appending markup to an OutputStreamWriter that the
 * caller supplies. writeHtmlStyle writes the doctype, the opening html and body tags and the
 * stylesheet, so it must run before any section writer. Each section writer then appends one or
 * more self-contained tables: date, meals, activity, training, water, fiber, salt, custom
 * calories, norm balance and the macro table. Values come from DiaryDay and labels from its
 * context's string resources. Cells are styled through ids and classes that the tag fields hold
 * and the stylesheet defines, and the object keeps no mutable state beyond those strings and three
 * shared DecimalFormat instances.
 */
package unnamed

import com.obvolix.caloriecount.R
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The public write methods do not depend on each other's output, so the caller chooses which
 * sections appear and in what order. Several sections write nothing at all when their value is
 * zero or their list is empty.
 */
class NutritionReportWriter {

    /**
     * Appended after almost every tag so the generated HTML has one tag per line; browsers ignore
     * it when rendering.
     */
    val newline: String = System.getProperty("line.separator")

    /**
     * Four equal columns used only by writeNormBalance, for norm, received, spent and balance.
     */
    val fourColumnsGroup = "<col width=\"25%\"><col width=\"25%\"><col width=\"25%\"><col width=\"25%\">"

    /**
     * The tdHint id maps to the stylesheet rule with a 50% grey font and no wrapping. It is used
     * for the small label rows above value rows.
     */
    val hintCellOpen = "<td id=\"tdHint\"; class=\"centerText\">"

    val cellClose = "</td>"

    /**
     * The tdNorm, tdNormGreen and tdNormRed ids are used only in the norm balance table. Green
     * marks a positive balance and red marks every other balance.
     */
    val normalCellOpen = "<td id=\"tdNorm\" class=\"centerText\">"

    val greenCellOpen = "<td id=\"tdNormGreen\" class=\"centerText\">"

    val redCellOpen = "<td id=\"tdNormRed\" class=\"centerText\">"

    /**
     * One 50% name column plus five 10% columns, 100% in total. Every row in the meal and macro
     * tables writes six cells to fill this layout, for example name, weight, protein, fat, carbs
     * and calories in a meal summary.
     */
    val sixColumnsGroup = "<col width=\"50%\"><col width=\"10%\"><col width=\"10%\"><col width=\"10%\">" +
        "<col width=\"10%\"><col width=\"10%\">"

    val plainCellOpen = "<td>"

    val centerCellOpen = "<td class=\"centerText\">"

    val rightCellOpen = "<td class=\"rightText\">"

    /**
     * A single cell spanning all six columns, whose id gives zero padding, a white background and
     * a 10px height in the stylesheet.
     */
    val noPaddingCellOpen = "<td colspan=\"6\" id=\"tdNoPadding\">"

    val eatingHeaderOpen = "<th id=\"eatingHeader\">"

    val eatingHeaderProteinOpen = "<th id=\"eatingHeaderProtein\">"

    val eatingHeaderValueOpen = "<th id=\"eatingHeaderValue\">"

    /**
     * The four-column span plus one eatingHeaderValue cell fills the five-column 57/11/11/11/10
     * layout used by the training and activity tables.
     */
    val eatingHeaderSpanOpen = "<th id=\"eatingHeader\"; colspan=\"4\">"

    /**
     * Used by writeFiber and writeSalt when building titles. writeMealHeader declares its own
     * local with the same value.
     */
    val space: kotlin.String = " "

    val integerFormat: DecimalFormat

    val oneDecimalFormat: DecimalFormat

    val twoDecimalFormat: DecimalFormat

    init {
        // All three formats share the symbols object built for ',', so every number in the report
        // uses the same separators. DecimalFormat rounds HALF_EVEN by default, so integerFormat
        // turns 2.5 into "2" and 3.5 into "4". These instances are shared by every method and
        // DecimalFormat is not synchronized, so one report writer should not be used from several
        // threads at once.
        val symbols = BundleUtils.decimalSymbols(',')
        integerFormat = DecimalFormat("0", symbols)
        oneDecimalFormat = DecimalFormat("0.0", symbols)
        twoDecimalFormat = DecimalFormat("0.00", symbols)
    }

    /**
     * Writes a one-row block only when customCalorieExpense is above zero. A zero or negative
     * value skips both the table and the following spacer. The row holds the label header, a run
     * of empty eatingHeaderProtein cells and the value rounded to a whole number, for example
     * 350.6 shown as "351". There is no try here, so an IOException reaches the caller.
     */
    fun writeCalorieExpense(day: DiaryDay, writer: OutputStreamWriter) {
        val calorieExpenseHint = day.context.getString(R.string.customCalorieExpenseHint)
        if (day.customCalorieExpense > 0.0f) {
            writer.append("<table align=\"center\"; cellspacing=\"0\"; cellpadding=\"0\">").append(newline)
            writer.append("<tr>").append(newline)
            writer.append(eatingHeaderOpen).append(calorieExpenseHint).append("</th>").append(newline)
            writer.append(eatingHeaderProteinOpen).append("</th>").append(newline)
            // Each nesting level passes the closing tag, the newline, the writer and the next
            // opening tag to closeAndOpen, and the innermost level starts from the already
            // appended opening tag. writeCalorieIncome, writeFiber, writeSalt and writeWater use
            // the same nesting, so these blocks share one cell layout and should be changed
            // together.
            KeyFormatter.closeAndOpen(
                KeyFormatter.closeAndOpen(writer.append(eatingHeaderProteinOpen), "</th>", newline, writer, eatingHeaderProteinOpen),
                "</th>", newline, writer, eatingHeaderProteinOpen
            ).append("</th>").append(newline)
            KeyFormatter.appendFormatted(integerFormat, day.customCalorieExpense.toDouble(), writer.append(eatingHeaderValueOpen), "</th>").append(newline)
            writer.append("</tr>").append(newline)
            writer.append("</table>").append(newline)
            writeSpacerRow(writer)
        }
    }

    /**
     * Same layout and rules as writeCalorieExpense, driven by customCalorieIncome. The block and
     * its spacer appear only when that value is above zero.
     */
    fun writeCalorieIncome(day: DiaryDay, writer: OutputStreamWriter) {
        val calorieIncomeHint = day.context.getString(R.string.customCalorieIncomeHint)
        if (day.customCalorieIncome > 0.0f) {
            writer.append("<table align=\"center\"; cellspacing=\"0\"; cellpadding=\"0\">").append(newline)
            writer.append("<tr>").append(newline)
            writer.append(eatingHeaderOpen).append(calorieIncomeHint).append("</th>").append(newline)
            writer.append(eatingHeaderProteinOpen).append("</th>").append(newline)
            KeyFormatter.closeAndOpen(
                KeyFormatter.closeAndOpen(writer.append(eatingHeaderProteinOpen), "</th>", newline, writer, eatingHeaderProteinOpen),
                "</th>", newline, writer, eatingHeaderProteinOpen
            ).append("</th>").append(newline)
            KeyFormatter.appendFormatted(integerFormat, day.customCalorieIncome.toDouble(), writer.append(eatingHeaderValueOpen), "</th>").append(newline)
            writer.append("</tr>").append(newline)
            writer.append("</table>").append(newline)
            writeSpacerRow(writer)
        }
    }

    /**
     * Writes nothing when the day has no context. The five-column group matches the widths of the
     * training, activity and data-header tables, so the header lines up with them.
     */
    fun writeDateHeader(day: DiaryDay, writer: OutputStreamWriter) {
        if (day.context != null) {
            // The pattern gives two-digit day, two-digit month and four-digit year, then the short
            // weekday name in the device's default locale. A new SimpleDateFormat is built on each
            // call.
            val hms = SimpleDateFormat("dd.MM.yyyy, EE", Locale.getDefault()).format(day.date)
            try {
                writer.append("<table align=\"center\"; cellspacing=\"0\"; cellpadding=\"0\">").append(newline)
                writer.append("<col width=\"57%\"><col width=\"11%\"><col width=\"11%\"><col width=\"11%\">" +
                        "<col width=\"10%\">").append(newline)
                writer.append("<tr>").append(newline)
                writer.append("<th colspan=\"5\">").append(hms).append("</th>").append(newline)
                writer.append("</tr>").append(newline)
                writer.append("</table>").append(newline)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The title joins the fiber label, the comma resource, a space and the gram unit. The block is
     * written only when fiberTotal() is above zero, and its value gets two decimals, for example
     * 3.456 shown as "3.46".
     */
    fun writeFiber(day: DiaryDay, writer: OutputStreamWriter) {
        val context = day.context
        val fiberHint = context.getString(R.string.fiberHint)
        val comma = context.getString(R.string.KoMa)
        val gramUnit = context.getString(R.string.g)
        val fiberTitle = BundleUtils.concat(fiberHint, comma, space, gramUnit)
        val fiber = day.fiberTotal().toDouble()
        if (fiber > 0.0) {
            writer.append("<table align=\"center\"; cellspacing=\"0\"; cellpadding=\"0\">").append(newline)
            writer.append("<tr>").append(newline)
            writer.append(eatingHeaderOpen).append(fiberTitle).append("</th>").append(newline)
            writer.append(eatingHeaderProteinOpen).append("</th>").append(newline)
            KeyFormatter.closeAndOpen(
                KeyFormatter.closeAndOpen(writer.append(eatingHeaderProteinOpen), "</th>", newline, writer, eatingHeaderProteinOpen),
                "</th>", newline, writer, eatingHeaderProteinOpen
            ).append("</th>").append(newline)
            KeyFormatter.appendFormatted(twoDecimalFormat, fiber, writer.append(eatingHeaderValueOpen), "</th>").append(newline)
            writer.append("</tr>").append(newline)
            writer.append("</table>").append(newline)
            writeSpacerRow(writer)
        }
    }

    /**
     * Starts the document, so it must be the first call on a fresh writer. It opens html and body
     * and writes the whole stylesheet in one append.
     */
    fun writeHtmlStyle(writer: OutputStreamWriter) {
        try {
            writer.append("<!DOCTYPE html>").append(newline)
            writer.append("<html>").append("<body>").append(newline)
            writer.append("<style type=\"text/css\">").append(newline)
            // Every id and class named in the tag fields (tdHint, tdNorm, tdNormGreen, tdNormRed,
            // tdNoPadding, eatingHeader, eatingHeaderValue, eatingHeaderProtein, dataHeader,
            // centerText, rightText) has its rule in this string. Renaming one side without the
            // other drops that styling silently.
            writer.append("table { border: none; width:95%; font-size: 30px; font-family: Arial; background-color:" + " #dfdfdf; cellspacing: 0; cellpadding: 0; }\nth { background-color: #00803e; text-align: center;" +
                " padding: 10px; color: #FFFFFF; font-size: 100%; }\n th#dataHeader { background-color: #ffffff;" +
                " text-align: left; padding: 10px; color: #00803e; font-size: 90%; font-weight: normal; }" + "\nth#eatingHeader { background-color: #dfdfdf; text-align: left; padding: 10px;" +
                " color: #00803e; font-size: 90%; }\nth#eatingHeaderValue {\n\tbackground-color: #dfdfdf;\n\t" +
                "text-align: right;\n\tpadding: 10px;\n\tcolor: #00803e;\n\tfont-size: 90%;\n}\n\nth#" + "eatingHeaderProtein {\n\tbackground-color: #dfdfdf;\n\ttext-align: center;\n\t" +
                "padding: 10px;\n\tfont-size: 70%;\n\tcolor: #000000;\n}\n\n.centerText {\n\ttext-align: " + "center;\n}\n\n.leftText {\n\ttext-align: left;\n}\n\n.rightText {\n\ttext-align: right;\n}" + "\n\ntd{\n\tfont-size: 70%;\n\tpadding: 10px;\n}\n\ntd#tdNoPadding{\n\tpadding: 0px;" +
                "\n\tbackground-color: #ffffff;\n\theight: 10px;\n}\n\ntd#tdNorm {\n\tfont-size: 100%;\n" +
                "\tpadding: 10px;\n}\n\ntd#tdNormGreen {\n\tcolor: #00803e;\n\tfont-size: 100%;\n\tpadding:" + " 10px;\n\tfont-weight: bold;\n}\n\ntd#tdNormRed {\n\tcolor: #ff0000;\n\tfont-size: 100%;\n" +
                "\tpadding: 10px;\n\tfont-weight: bold;\n}\n\ntr#tr01 {" +
                "\n    background-color: #ffffff;\n\theight: 10px;\n}\n\ntd#tdHint {\n\tfont-size: 50%;\n\t" +
                "color: #555555;\n\twhite-space: nowrap;\n}").append(newline)
            writer.append("</style>").append(newline)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the training table only when a session exists and its items list is not empty: the
     * summary row, then the exercise rows, then the closing tag and a spacer. An IOException
     * thrown by either helper is caught here, which also skips the closing tag and the spacer.
     */
    fun writeTraining(day: DiaryDay, writer: OutputStreamWriter) {
        val trainingSession = day.trainingSession
        if (trainingSession != null && trainingSession.items.isNotEmpty()) {
            try {
                writer.append("<table align=\"center\"; cellspacing=\"0\"; cellpadding=\"0\">").append(newline)
                writer.append("<col width=\"57%\"><col width=\"11%\"><col width=\"11%\"><col width=\"11%\"><col width=\"10%\">").append(newline)
                writeTrainingSummary(trainingSession, writer)
                writeTrainingExercises(day, trainingSession, writer)
                writer.append("</table>").append(newline)
                writeSpacerRow(writer)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The session name spans four columns and totalCalories() fills the fifth, rounded to a whole
     * number.
     */
    fun writeTrainingSummary(trainingSession: TrainingSession, writer: OutputStreamWriter) {
        writer.append("<tr>").append(newline)
        writer.append(eatingHeaderSpanOpen).append(trainingSession.name).append("</th>").append(newline)
        KeyFormatter.appendFormatted(integerFormat, trainingSession.totalCalories(), writer.append(eatingHeaderValueOpen), "</th>").append(newline)
        writer.append("</tr>").append(newline)
    }

    /**
     * Writes one label row with the steps and time hints, then one five-cell row per element of
     * exercises(). The context lookups mean a day without a context throws here.
     */
    fun writeTrainingExercises(day: DiaryDay, trainingSession: TrainingSession, writer: OutputStreamWriter) {
        val context = day.context
        val timeHint = context.getString(R.string.timeHint)
        val stepsHint = context.getString(R.string.stepsHint)
        writer.append("<tr>").append(newline)
        KeyFormatter.closeAndOpen(writer.append(plainCellOpen), cellClose, newline, writer, plainCellOpen).append(cellClose).append(newline)
        writer.append(hintCellOpen).append(stepsHint).append(cellClose).append(newline)
        writer.append(hintCellOpen).append(timeHint).append(cellClose).append(newline)
        writer.append(plainCellOpen).append(cellClose).append(newline)
        writer.append("</tr>").append(newline)
        for (exercise in trainingSession.exercises()) {
            val repsTimeValueDouble = exercise.duration()
            val repsWeightValueDouble = exercise.steps
            writer.append("<tr>").append(newline)
            writer.append(plainCellOpen).append(exercise.name).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(cellClose).append(newline)
            // Steps appear only when above zero. Otherwise an empty cell is written, so every
            // exercise row still has five cells.
            if (repsWeightValueDouble > 0.0f) {
                KeyFormatter.appendFormatted(integerFormat, repsWeightValueDouble.toDouble(), writer.append(centerCellOpen), cellClose).append(newline)
            } else {
                writer.append(centerCellOpen).append(cellClose).append(newline)
            }
            // Duration and calories use one decimal with HALF_EVEN rounding, for example a
            // duration of 45.25 shown as "45.2".
            KeyFormatter.appendFormatted(oneDecimalFormat, repsTimeValueDouble.toDouble(), writer.append(centerCellOpen), cellClose).append(newline)
            KeyFormatter.appendFormatted(oneDecimalFormat, exercise.calories, writer.append(rightCellOpen), cellClose).append(newline)
            writer.append("</tr>").append(newline)
        }
    }

    /**
     * One header row per meal with six cells. The weight is converted with toLong before
     * formatting, so a fractional weight such as 249.9 is shown as "249", not rounded.
     */
    fun writeMealSummary(meal: MealEntry, writer: OutputStreamWriter) {
        writer.append("<tr>").append(newline)
        writer.append(eatingHeaderOpen).append(meal.name).append("</th>").append(newline)
        writer.append(eatingHeaderProteinOpen).append(integerFormat.format(meal.weight.toLong())).append("</th>").append(newline)
        // Protein, fat and carbs get one decimal and the calorie cell uses integerFormat, matching
        // the column formats of writeFoodRows.
        KeyFormatter.appendFormatted(oneDecimalFormat, meal.protein, writer.append(eatingHeaderProteinOpen), "</th>").append(newline)
        KeyFormatter.appendFormatted(oneDecimalFormat, meal.fat, writer.append(eatingHeaderProteinOpen), "</th>").append(newline)
        KeyFormatter.appendFormatted(oneDecimalFormat, meal.carbs, writer.append(eatingHeaderProteinOpen), "</th>").append(newline)
        KeyFormatter.appendFormatted(integerFormat, meal.calories, writer.append(eatingHeaderValueOpen), "</th>").append(newline)
        writer.append("</tr>").append(newline)
    }

    /**
     * Builds each label as hint, comma resource, space and gram unit through BundleUtils.concat,
     * then writes one hint row. The last hint cell stays empty above the calories column. It is
     * called again for every visible meal, so each meal table has its own label row.
     */
    fun writeMealHeader(day: DiaryDay, writer: OutputStreamWriter) {
        val context = day.context
        val comma = context.getString(R.string.KoMa)
        val space = " "
        val gramUnit = context.getString(R.string.g)
        val weightHint = BundleUtils.concat(context.getString(R.string.weightColumnHint), comma, space, gramUnit)
        val proteinHint =
                BundleUtils.concat(context.getString(R.string.proteinHint), comma, space, gramUnit)
        val fatHint = BundleUtils.concat(context.getString(R.string.fatHint), comma, space, gramUnit)
        val carbsHint = BundleUtils.concat(context.getString(R.string.uglevodHint), comma, space, gramUnit)
        writer.append("<tr>").append(newline)
        KeyFormatter.closeAndOpen(writer.append(hintCellOpen), cellClose, newline, writer, hintCellOpen).append(weightHint).append(cellClose).append(newline)
        writer.append(hintCellOpen).append(proteinHint).append(cellClose).append(newline)
        writer.append(hintCellOpen).append(fatHint).append(cellClose).append(newline)
        writer.append(hintCellOpen).append(carbsHint).append(cellClose).append(newline)
        writer.append(hintCellOpen).append(cellClose).append(newline)
        writer.append("</tr>").append(newline)
    }

    /**
     * Each visible meal becomes its own six-column table followed by a spacer. A meal whose
     * visible flag is false writes nothing, not even a spacer.
     */
    fun writeMeals(day: DiaryDay, writer: OutputStreamWriter) {
        try {
            val iterator = day.meals.iterator()
            while (iterator.hasNext()) {
                // The cast throws ClassCastException for any element of meals that is not a
                // MealEntry.
                val mealEntry = iterator.next() as MealEntry
                if (mealEntry.visible) {
                    writer.append("<table align=\"center\"; cellspacing=\"0\"; cellpadding=\"0\">").append(newline)
                    writer.append(sixColumnsGroup).append(newline)
                    // This inner catch keeps a failure in the header, summary or food rows from
                    // skipping the closing tag and spacer of this meal. The outer catch covers
                    // failures in the table tags themselves and stops the remaining meals.
                    try {
                        writeMealHeader(day, writer)
                        writeMealSummary(mealEntry, writer)
                        writeFoodRows(mealEntry, writer)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    writer.append("</table>").append(newline)
                    writeSpacerRow(writer)
                }
            }
        } catch (e2: IOException) {
            e2.printStackTrace()
        }
    }

    /**
     * received adds the eaten calories to the custom calorie income, while spent is
     * calorieExpense(). The first row holds the labels and the second row holds the four numbers,
     * each rounded to a whole number.
     */
    fun writeNormBalance(day: DiaryDay, writer: OutputStreamWriter) {
        val normHint = day.context.getString(R.string.Norma)
        val context = day.context
        val spentHint = context.getString(R.string.Potracheno)
        val receivedHint = context.getString(R.string.Polucheno)
        val deficitHint = context.getString(R.string.Deficit)
        val surplusHint = context.getString(R.string.Izbitok)
        val norm = day.norm
        val normCalories = norm.calories
        val spent = day.calorieExpense()
        val received = day.eatenCalories + day.customCalorieIncome
        // positive: more was spent (with the norm) than received
        val balance = (norm.calories - received) + day.calorieExpense()
        try {
            writer.append("<table align=\"center\"; cellspacing=\"0\"; cellpadding=\"0\">").append(newline)
            writer.append(fourColumnsGroup).append(newline)
            writer.append("<tr>").append(newline)
            writer.append(hintCellOpen).append(normHint).append(cellClose).append(newline)
            writer.append(hintCellOpen).append(receivedHint).append(cellClose).append(newline)
            writer.append(hintCellOpen).append(spentHint).append(cellClose).append(newline)
            // Example: norm 2000, eaten 1800, custom income 100 and expense 300 give received 1900
            // and balance 2000 − 1900 + 300 = 400. That shows the deficit label and a green cell.
            // A balance of zero or below picks the surplus label and a red cell, and a negative
            // value keeps its minus sign.
            if (balance > 0.0) {
                writer.append(hintCellOpen).append(deficitHint).append(cellClose).append(newline)
            } else {
                writer.append(hintCellOpen).append(surplusHint).append(cellClose).append(newline)
            }
            writer.append("</tr>").append(newline)
            writer.append("<tr>").append(newline)
            writer.append(normalCellOpen).append(integerFormat.format(normCalories.toDouble())).append(cellClose).append(newline)
            writer.append(normalCellOpen).append(integerFormat.format(received.toDouble())).append(cellClose).append(newline)
            writer.append(normalCellOpen).append(integerFormat.format(spent.toDouble())).append(cellClose).append(newline)
            if (balance > 0.0) {
                writer.append(greenCellOpen).append(integerFormat.format(balance)).append(cellClose).append(newline)
            } else {
                writer.append(redCellOpen).append(integerFormat.format(balance)).append(cellClose).append(newline)
            }
            writer.append("</tr>").append(newline)
            writer.append("</table>").append(newline)
        } catch (e2: IOException) {
            e2.printStackTrace()
        }
    }

    /**
     * Computes grams of protein, fat and carbs for the norm, for the day's calorie expense and for
     * what remains, then writes a label row and four value rows: norm, expense, remainder and
     * eaten amounts.
     */
    fun writeMacroTable(day: DiaryDay, writer: OutputStreamWriter) {
        val context = day.context
        val norm = day.norm
        val normCalories = norm.calories.toFloat()
        val spent = day.calorieExpense()
        val proteinCaloriesPerGram = NutritionNorm.proteinCaloriesPerGram
        val fatCaloriesPerGram = NutritionNorm.fatCaloriesPerGram
        val carbsCaloriesPerGram = NutritionNorm.carbsCaloriesPerGram
        val proteinPercent = norm.proteinPercent
        val fatPercent = norm.fatPercent
        val carbsPercent = norm.carbsPercent
        val eatenProtein = day.proteinTotal()
        val eatenFat = day.fatTotal()
        val eatenCarbs = day.carbsTotal()
        val proteinDivisor = proteinCaloriesPerGram.toFloat()
        // Each norm figure is the calorie share that percentOf returns for that nutrient's
        // percentage, divided by that nutrient's calories per gram. For example, a 500-calorie
        // share at 4 calories per gram gives 125.0 grams.
        val normProtein = NutritionNorm.percentOf(normCalories, proteinPercent) / proteinDivisor
        val fatDivisor = fatCaloriesPerGram.toFloat()
        val normFat = NutritionNorm.percentOf(normCalories, fatPercent) / fatDivisor
        val carbsDivisor = carbsCaloriesPerGram.toFloat()
        val normCarbs = NutritionNorm.percentOf(normCalories, carbsPercent) / carbsDivisor
        val spentFloat = spent.toFloat()
        // The same percentages and per-gram divisors are applied to the calorie expense, so extra
        // spending raises each nutrient's allowance in proportion.
        val spentProtein = NutritionNorm.percentOf(spentFloat, proteinPercent) / proteinDivisor
        val spentFat = NutritionNorm.percentOf(spentFloat, fatPercent) / fatDivisor
        val spentCarbs = NutritionNorm.percentOf(spentFloat, carbsPercent) / carbsDivisor
        // Remainder equals norm plus expense share minus eaten. With 125 + 20 − 100 the protein
        // cell shows "45.0", and eating more than the allowance gives a negative number.
        val remainProtein = (normProtein + spentProtein - day.proteinTotal()).toFloat()
        val remainFat = (normFat + spentFat - day.fatTotal()).toFloat()
        val remainCarbs = (normCarbs + spentCarbs - day.carbsTotal()).toFloat()
        try {
            writer.append("<table align=\"center\"; cellspacing=\"0\"; cellpadding=\"0\">").append(newline)
            writer.append(sixColumnsGroup).append(newline)
            // These labels use plain concatenation, but they follow the same hint, comma, space
            // and unit pattern as the ones writeMealHeader builds.
            val proteinHint = context.getString(R.string.proteinHint) + context.getString(R.string.KoMa) + " " + context.getString(R.string.g)
            val fatHint = context.getString(R.string.fatHint) + context.getString(R.string.KoMa) + " " + context.getString(R.string.g)
            val carbsHint = context.getString(R.string.uglevodHint) + context.getString(R.string.KoMa) + " " + context.getString(R.string.g)
            writer.append("<tr>").append(newline)
            // Two empty label cells sit above the row-title and spacer columns, so the protein,
            // fat and carbs labels land over their value columns.
            writer.append(hintCellOpen).append(cellClose).append(newline)
            writer.append(hintCellOpen).append(cellClose).append(newline)
            writer.append(hintCellOpen).append(proteinHint).append(cellClose).append(newline)
            writer.append(hintCellOpen).append(fatHint).append(cellClose).append(newline)
            writer.append(hintCellOpen).append(carbsHint).append(cellClose).append(newline)
            writer.append(hintCellOpen).append(cellClose).append(newline)
            writer.append("</tr>").append(newline)
            val bguNorm = context.getString(R.string.bguNorm)
            writer.append("<tr>").append(newline)
            writer.append(plainCellOpen).append(bguNorm).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(oneDecimalFormat.format(normProtein)).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(oneDecimalFormat.format(normFat)).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(oneDecimalFormat.format(normCarbs)).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(cellClose).append(newline)
            writer.append("</tr>").append(newline)
            val bguExpense = context.getString(R.string.bguExpense)
            writer.append("<tr>").append(newline)
            writer.append(plainCellOpen).append(bguExpense).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(oneDecimalFormat.format(spentProtein)).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(oneDecimalFormat.format(spentFat)).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(oneDecimalFormat.format(spentCarbs)).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(cellClose).append(newline)
            writer.append("</tr>").append(newline)
            val bguRemain = context.getString(R.string.bguRemain)
            writer.append("<tr>").append(newline)
            writer.append(plainCellOpen).append(bguRemain).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(oneDecimalFormat.format(remainProtein)).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(oneDecimalFormat.format(remainFat)).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(oneDecimalFormat.format(remainCarbs)).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(cellClose).append(newline)
            writer.append("</tr>").append(newline)
            val bguIncome = context.getString(R.string.bguIncome)
            writer.append("<tr>").append(newline)
            writer.append(plainCellOpen).append(bguIncome).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(oneDecimalFormat.format(eatenProtein)).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(oneDecimalFormat.format(eatenFat)).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(oneDecimalFormat.format(eatenCarbs)).append(cellClose).append(newline)
            writer.append(centerCellOpen).append(cellClose).append(newline)
            writer.append("</tr>").append(newline)
            writer.append("</table>").append(newline)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Writes one strength-exercise row: name, sets, repeats, weight and calories. The weight
     * column prints item.carbs with one decimal.
     */
    fun writeFoodRow(item: FoodItem, writer: OutputStreamWriter) {
        // sets and repeats are packed into one number: sets * 10000 + repeats
        val sets = item.amount / 10000
        // Example: an amount of 30012 splits into 3 sets and 12 repeats, and 20005 splits into 2
        // and 5.
        val repeats = item.amount % 10000
        val weight = item.carbs
        writer.append("<tr>").append(newline)
        writer.append(plainCellOpen).append(item.name).append(cellClose)
            .append(newline)
        writer.append(centerCellOpen).append(integerFormat.format(sets)).append(cellClose)
            .append(newline)
        writer.append(centerCellOpen).append(integerFormat.format(repeats)).append(cellClose)
            .append(newline)
        KeyFormatter.appendFormatted(oneDecimalFormat, weight, writer.append(centerCellOpen), cellClose).append(newline)
        KeyFormatter.appendFormatted(oneDecimalFormat, item.calories, writer.append(rightCellOpen), cellClose).append(newline)
        writer.append("</tr>").append(newline)
    }

    /**
     * Writes one six-cell row per food in the meal, in list order. The amount goes through toLong
     * before integer formatting, so its fractional part is dropped. The cast throws for any
     * element that is not a FoodItem.
     */
    fun writeFoodRows(meal: MealEntry, writer: OutputStreamWriter) {
        val size = meal.foods.size
        for (index in 0 until size) {
            val item = meal.foods[index] as FoodItem
            writer.append("<tr>").append(newline)
            writer.append(plainCellOpen).append(item.name).append(cellClose)
                .append(newline)
            writer.append(centerCellOpen).append(integerFormat.format(item.amount.toLong())).append(cellClose).append(newline)
            KeyFormatter.appendFormatted(oneDecimalFormat, item.protein, writer.append(centerCellOpen), cellClose).append(newline)
            KeyFormatter.appendFormatted(oneDecimalFormat, item.fat, writer.append(centerCellOpen), cellClose).append(newline)
            KeyFormatter.appendFormatted(oneDecimalFormat, item.carbs, writer.append(centerCellOpen), cellClose).append(newline)
            KeyFormatter.appendFormatted(integerFormat, item.calories, writer.append(rightCellOpen), cellClose).append(newline)
            writer.append("</tr>").append(newline)
        }
    }

    /**
     * Same block layout as writeFiber. Salt is shown only when saltTotal() is above zero, with two
     * decimals.
     */
    fun writeSalt(day: DiaryDay, writer: OutputStreamWriter) {
        val context = day.context
        val saltTitle = BundleUtils.concat(context.getString(R.string.saltHint), context.getString(R.string.KoMa), space, context.getString(R.string.g))
        val salt = day.saltTotal()
        if (salt > 0.0) {
            writer.append("<table align=\"center\"; cellspacing=\"0\"; cellpadding=\"0\">")
                .append(newline)
            writer.append("<tr>").append(newline)
            writer.append(eatingHeaderOpen).append(saltTitle).append("</th>").append(newline)
            writer.append(eatingHeaderProteinOpen).append("</th>").append(newline)
            KeyFormatter.closeAndOpen(
                KeyFormatter.closeAndOpen(writer.append(eatingHeaderProteinOpen), "</th>", newline, writer, eatingHeaderProteinOpen),
                "</th>", newline, writer, eatingHeaderProteinOpen
            ).append("</th>").append(newline)
            KeyFormatter.appendFormatted(twoDecimalFormat, salt, writer.append(eatingHeaderValueOpen), "</th>").append(newline)
            writer.append("</tr>").append(newline)
            writer.append("</table>").append(newline)
            writeSpacerRow(writer)
        }
    }

    /**
     * Writes a one-row, six-column table with the zero-padding style as a visual gap between
     * blocks. It catches its own IOException, so a failing spacer never stops its caller.
     */
    fun writeSpacerRow(writer: OutputStreamWriter) {
        try {
            writer.append("<table align=\"center\"; cellspacing=\"0\"; cellpadding=\"0\">").append(newline)
            writer.append("<tr>").append(newline)
            writer.append(noPaddingCellOpen).append(cellClose).append(newline)
            writer.append("</tr>").append(newline)
            writer.append("</table>").append(newline)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Walks the log in order and dispatches each item on its type string to writeTimeRow,
     * writeFoodRow or writeStepRow. Items whose type matches none of the three strings are
     * skipped.
     */
    fun writeActivityRows(day: DiaryDay, log: ActivityLog, writer: OutputStreamWriter) {
        val context = day.context
        // These flags go from 0 to 1 once the label row for their type has been written. The first
        // item of each type gets the label row before its own row, and later items of that type
        // write only their row. With mixed types, each label row appears wherever its type first
        // occurs in the log.
        var timeHeaderWritten = 0
        var powerHeaderWritten = 0
        var stepsHeaderWritten = 0
        for (entry in log.items) {
            // The cast throws ClassCastException for any log element that is not a FoodItem.
            val item = entry as FoodItem
            if (item.type == "Физическая нагрузка" && timeHeaderWritten == 0) {
                val timeHint = context.getString(R.string.time)
                writer.append("<tr>").append(newline)
                KeyFormatter.closeAndOpen(
                    KeyFormatter.closeAndOpen(
                        KeyFormatter.closeAndOpen(writer.append(plainCellOpen), cellClose, newline, writer, plainCellOpen),
                        cellClose, newline, writer, plainCellOpen
                    ),
                    cellClose, newline, writer, hintCellOpen
                ).append(timeHint).append(cellClose).append(newline)
                writer.append(plainCellOpen).append(cellClose).append(newline)
                writer.append("</tr>").append(newline)
                writeTimeRow(item, writer)
                timeHeaderWritten = 1
            } else if (item.type == "Физическая нагрузка") {
                writeTimeRow(item, writer)
            } else if (item.type == "Силовое упражнение" && powerHeaderWritten == 0) {
                val weightHint = context.getString(R.string.weightPowerSportHint)
                val setsHint = context.getString(R.string.setsHint)
                val repeatsHint = context.getString(R.string.repeatsHint)
                writer.append("<tr>").append(newline)
                // The strength label row puts sets, repeats and weight hints over the columns that
                // writeFoodRow fills, leaving the name and calorie columns unlabelled.
                KeyFormatter.closeAndOpen(writer.append(plainCellOpen), cellClose, newline, writer, hintCellOpen)
                    .append(setsHint).append(cellClose).append(newline)
                writer.append(hintCellOpen).append(repeatsHint).append(cellClose)
                    .append(newline)
                writer.append(hintCellOpen).append(weightHint).append(cellClose)
                    .append(newline)
                writer.append(plainCellOpen).append(cellClose).append(newline)
                writer.append("</tr>").append(newline)
                writeFoodRow(item, writer)
                powerHeaderWritten = 1
            } else if (item.type == "Силовое упражнение") {
                writeFoodRow(item, writer)
            } else if (item.type == "Шагомер" && stepsHeaderWritten == 0) {
                val stepsHint = context.getString(R.string.stepsHint)
                writer.append("<tr>").append(newline)
                KeyFormatter.closeAndOpen(
                    KeyFormatter.closeAndOpen(
                        KeyFormatter.closeAndOpen(writer.append(plainCellOpen), cellClose, newline, writer, plainCellOpen),
                        cellClose, newline, writer, plainCellOpen
                    ),
                    cellClose, newline, writer, hintCellOpen
                ).append(stepsHint).append(cellClose).append(newline)
                writer.append(plainCellOpen).append(cellClose).append(newline)
                writer.append("</tr>").append(newline)
                writeStepRow(item, writer)
                stepsHeaderWritten = 1
            } else if (item.type == "Шагомер") {
                writeStepRow(item, writer)
            }
        }
    }

    /**
     * Writes name, an empty centred cell and the amount truncated by toLong, then calories with
     * one decimal in the right-aligned cell.
     */
    fun writeStepRow(item: FoodItem, writer: OutputStreamWriter) {
        writer.append("<tr>").append(newline)
        writer.append(plainCellOpen).append(item.name).append(cellClose)
            .append(newline)
        writer.append(centerCellOpen).append(cellClose).append(newline)
        KeyFormatter.closeAndOpen(writer.append(centerCellOpen), cellClose, newline, writer, centerCellOpen)
            .append(integerFormat.format(item.amount.toLong())).append(cellClose).append(newline)
        KeyFormatter.appendFormatted(oneDecimalFormat, item.calories, writer.append(rightCellOpen), cellClose).append(newline)
        writer.append("</tr>").append(newline)
    }

    /**
     * Same cell layout and formatting as writeStepRow. It is called for items of the type that
     * received the time label row.
     */
    fun writeTimeRow(item: FoodItem, writer: OutputStreamWriter) {
        writer.append("<tr>").append(newline)
        writer.append(plainCellOpen).append(item.name).append(cellClose)
            .append(newline)
        writer.append(centerCellOpen).append(cellClose).append(newline)
        KeyFormatter.closeAndOpen(writer.append(centerCellOpen), cellClose, newline, writer, centerCellOpen)
            .append(integerFormat.format(item.amount.toLong())).append(cellClose).append(newline)
        KeyFormatter.appendFormatted(oneDecimalFormat, item.calories, writer.append(rightCellOpen), cellClose).append(newline)
        writer.append("</tr>").append(newline)
    }

    /**
     * Writes the activity table only when the log exists and hasEntries is true, followed by a
     * spacer. An IOException from the summary or the rows is printed here, which also skips the
     * closing tag and the spacer.
     */
    fun writeActivity(day: DiaryDay, writer: OutputStreamWriter) {
        val log = day.activityLog
        if (log != null && log.hasEntries) {
            try {
                writer.append("<table align=\"center\"; cellspacing=\"0\"; cellpadding=\"0\">").append(newline)
                writer.append("<col width=\"57%\"><col width=\"11%\"><col width=\"11%\"><col width=\"11%\"><col width=\"10%\">").append(newline)
                writeActivitySummary(log, writer)
                writeActivityRows(day, log, writer)
                writer.append("</table>").append(newline)
                writeSpacerRow(writer)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The log title spans four columns and its calories, rounded to a whole number, fill the
     * fifth, the same layout as writeTrainingSummary.
     */
    fun writeActivitySummary(log: ActivityLog, writer: OutputStreamWriter) {
        writer.append("<tr>").append(newline)
        writer.append(eatingHeaderSpanOpen).append(log.title).append("</th>").append(newline)
        KeyFormatter.appendFormatted(integerFormat, log.calories, writer.append(eatingHeaderValueOpen), "</th>").append(newline)
        writer.append("</tr>").append(newline)
    }

    /**
     * Writes a section title as a single header row using the dataHeader style. The five-column
     * group keeps its width in line with the tables that follow it.
     */
    fun writeDataHeader(title: String, writer: OutputStreamWriter) {
        try {
            writer.append("<table align=\"center\"; cellspacing=\"0\"; cellpadding=\"0\">").append(newline)
            writer.append("<col width=\"57%\"><col width=\"11%\"><col width=\"11%\"><col width=\"11%\"><col width=\"10%\">").append(newline)
            writer.append("<tr>").append(newline)
            writer.append("<th id=\"dataHeader\" colspan=\"5\">").append(title).append("</th>").append(newline)
            writer.append("</tr>").append(newline)
            writer.append("</table>").append(newline)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Same block layout as writeCalorieExpense. It is written only when waterTotal() is above
     * zero, and the amount goes through toLong before formatting, so any fractional part is
     * dropped.
     */
    fun writeWater(day: DiaryDay, writer: OutputStreamWriter) {
        val waterHint = day.context.getString(R.string.waterHint)
        val water = day.waterTotal()
        if (water > 0) {
            writer.append("<table align=\"center\"; cellspacing=\"0\"; cellpadding=\"0\">")
                .append(newline)
            writer.append("<tr>").append(newline)
            writer.append(eatingHeaderOpen).append(waterHint).append("</th>").append(newline)
            writer.append(eatingHeaderProteinOpen).append("</th>").append(newline)
            KeyFormatter.closeAndOpen(
                KeyFormatter.closeAndOpen(writer.append(eatingHeaderProteinOpen), "</th>", newline, writer, eatingHeaderProteinOpen),
                "</th>", newline, writer, eatingHeaderProteinOpen
            ).append("</th>").append(newline)
            writer.append(eatingHeaderValueOpen).append(integerFormat.format(water.toLong())).append("</th>").append(newline)
            writer.append("</tr>").append(newline)
            writer.append("</table>").append(newline)
            writeSpacerRow(writer)
        }
    }
}
