/*
 * Turns one day's diary, held in a DayMealCards, into a styled HTML document by appending tag
 * strings to an OutputStreamWriter that the caller provides. writeDocumentStart writes the
 * doctype, opens html and body, and embeds the stylesheet. Each public section writer then emits
 * one or more self-contained tables, and writeDocumentEnd closes body and html, so the output is
 * well-formed only when those two calls surround the section calls. Section writers take their
 * figures from the day and its budget, take their label text from the day's Android context
 * resources, and format numbers through shared DecimalFormat instances that print a comma as the
 * decimal separator. Most public writers catch IOException and print it, while those marked
 * @Throws pass it on to the caller.
 */
package app.model

import android.content.Context
import com.obvolix.caloriecount.R
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Keeps no per-report state: every field is a fixed markup fragment or a formatter, so each call's
 * output depends only on its arguments. The DecimalFormat fields are not synchronized, so one
 * instance should not be written from several threads at once.
 */
class DayReportWriter {
    private val doctypeTag = "<!DOCTYPE html>"
    private val bodyOpenTag = "<body>"
    private val bodyCloseTag = "</body>"
    private val htmlOpenTag = "<html>"
    private val htmlCloseTag = "</html>"
    private val styleOpenTag = "<style type=\"text/css\">"
    /**
     * Its rules are keyed by the ids and classes used in the opening tags below. For example,
     * tdHint gives the small grey label cells that never wrap, tdNormGreen and tdNormRed give the
     * bold summary value, and tdNoPadding gives the 10px spacer. Renaming an id in a tag without
     * renaming it here drops that cell's styling.
     */
    private val styleSheet = "table { border: none; width:95%; font-size: 30px; font-family: Arial; background-color: #dfdfdf; cellspacing: 0; cellpadding: 0; }\nth { background-color: #00803e; text-align: center; padding: 10px; color: #FFFFFF; font-size: 100%; }\n th#dataHeader { background-color: #ffffff; text-align: left; padding: 10px; color: #00803e; font-size: 90%; font-weight: normal; }\nth#eatingHeader { background-color: #dfdfdf; text-align: left; padding: 10px; color: #00803e; font-size: 90%; }\nth#eatingHeaderValue {\n\tbackground-color: #dfdfdf;\n\ttext-align: right;\n\tpadding: 10px;\n\tcolor: #00803e;\n\tfont-size: 90%;\n}\n\nth#eatingHeaderProtein {\n\tbackground-color: #dfdfdf;\n\ttext-align: center;\n\tpadding: 10px;\n\tfont-size: 70%;\n\tcolor: #000000;\n}\n\n.centerText {\n\ttext-align: center;\n}\n\n.leftText {\n\ttext-align: left;\n}\n\n.rightText {\n\ttext-align: right;\n}\n\ntd{\n\tfont-size: 70%;\n\tpadding: 10px;\n}\n\ntd#tdNoPadding{\n\tpadding: 0px;\n\tbackground-color: #ffffff;\n\theight: 10px;\n}\n\ntd#tdNorm {\n\tfont-size: 100%;\n\tpadding: 10px;\n}\n\ntd#tdNormGreen {\n\tcolor: #00803e;\n\tfont-size: 100%;\n\tpadding: 10px;\n\tfont-weight: bold;\n}\n\ntd#tdNormRed {\n\tcolor: #ff0000;\n\tfont-size: 100%;\n\tpadding: 10px;\n\tfont-weight: bold;\n}\n\ntr#tr01 {\n    background-color: #ffffff;\n\theight: 10px;\n}\n\ntd#tdHint {\n\tfont-size: 50%;\n\tcolor: #555555;\n\twhite-space: nowrap;\n}"
    private val styleCloseTag = "</style>"
    /**
     * Every section opens its own table with this tag and closes it with tableCloseTag, so
     * sections never share a table. Each table sets its own column widths, or none.
     */
    private val tableOpenTag = "<table align=\"center\"; cellspacing=\"0\"; cellpadding=\"0\">"
    private val tableCloseTag = "</table>"
    /**
     * Five columns summing to 100 percent. The date, title, meal-section and activity-section
     * tables use it, and each of their rows has five cells, or spans that add up to five.
     */
    private val columnsDayTable = "<col width=\"57%\"><col width=\"11%\"><col width=\"11%\"><col width=\"11%\"><col width=\"10%\">"
    private val rowOpenTag = "<tr>"
    private val rowCloseTag = "</tr>"
    /**
     * Spans all five columns of the day table and is used for the date header. dataHeaderOpenTag
     * below is the white, left-aligned variant that writeTitle uses.
     */
    private val summaryHeaderOpenTag = "<th colspan=\"5\">"
    private val dataHeaderOpenTag = "<th id=\"dataHeader\" colspan=\"5\">"
    private val headerCloseTag = "</th>"
    /**
     * The platform line separator, appended after each fragment. It only breaks the HTML source
     * into lines.
     */
    private val lineSeparator: String = System.getProperty("line.separator")
    /**
     * Four equal columns for writeSummaryTable, which puts four cells in each of its two rows.
     */
    private val columnsQuarterTable = "<col width=\"25%\"><col width=\"25%\"><col width=\"25%\"><col width=\"25%\">"
    /**
     * Small grey label cell that never wraps, used for column captions above rows of values.
     */
    private val hintCellOpenTag = "<td id=\"tdHint\"; class=\"centerText\">"
    private val cellCloseTag = "</td>"
    /**
     * Full-size centered cell used for the goal, intake and burned figures of the summary table.
     */
    private val normalCellOpenTag = "<td id=\"tdNorm\" class=\"centerText\">"
    /**
     * writeSummaryTable picks this green tag or the red one below for the remaining value,
     * depending on whether that value is above zero.
     */
    private val greenCellOpenTag = "<td id=\"tdNormGreen\" class=\"centerText\">"
    private val redCellOpenTag = "<td id=\"tdNormRed\" class=\"centerText\">"
    /**
     * Six columns: the first is half the width and the other five are 10 percent each. Meal tables
     * and the daily macro table use it, and each of their rows has six cells.
     */
    private val columnsActivityTable = "<col width=\"50%\"><col width=\"10%\"><col width=\"10%\"><col width=\"10%\"><col width=\"10%\"><col width=\"10%\">"
    private val plainCellOpenTag = "<td>"
    private val centerCellOpenTag = "<td class=\"centerText\">"
    private val rightCellOpenTag = "<td class=\"rightText\">"
    /**
     * A single cell spanning six columns, with no padding and a 10px height from the stylesheet.
     * writeEmptyRow uses it to draw a blank band between section tables.
     */
    private val fullRowCellOpenTag = "<td colspan=\"6\" id=\"tdNoPadding\">"
    private val mealHeaderOpenTag = "<th id=\"eatingHeader\">"
    /**
     * Centered header cell in a smaller black font. Meal total rows use it for the per-meal
     * figures, and the single-value sections use empty copies of it as fillers.
     */
    private val proteinHeaderOpenTag = "<th id=\"eatingHeaderProtein\">"
    /**
     * Right-aligned header cell that holds the rightmost figure in meal, activity and single-value
     * header rows.
     */
    private val valueHeaderOpenTag = "<th id=\"eatingHeaderValue\">"
    /**
     * Title cell spanning four columns. Together with one valueHeaderOpenTag cell, the row fills
     * the five-column day table.
     */
    private val spanHeaderOpenTag = "<th id=\"eatingHeader\"; colspan=\"4\">"
    /**
     * Placed between the O text and the K1 text in the titles built by writeTotalsSection and
     * writeSaturatedFatSection. The other caption builders write a literal space in the same
     * place.
     */
    private val spaceText = " "
    // Report writer helpers
    private fun writeCardioRow(record: DiaryRecord, writer: OutputStreamWriter) {
        // Writes one five-cell row: the subtitle, two empty centered cells, basis as a whole
        // number and carbs with one decimal. With basis 250 and carbs 32.46, the last two cells
        // read 250 and 32,5.
        val burnedKcal = record.basis
        val minutes = record.carbs.toDouble()
        writer.append(rowOpenTag).append(lineSeparator)
        writer.append(plainCellOpenTag).append(record.subtitle).append(cellCloseTag).append(lineSeparator)
        writer.append(centerCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(centerCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(centerCellOpenTag).append(intFormat.format(burnedKcal)).append(cellCloseTag).append(lineSeparator)
        writer.append(rightCellOpenTag).append(oneDecimalFormat.format(minutes)).append(cellCloseTag).append(lineSeparator)
        writer.append(rowCloseTag).append(lineSeparator)
    }

    /**
     * Writes the heading row of the activity table: the group title spans four columns and the
     * total fills the fifth. The total is rounded to a whole number with DecimalFormat's half-even
     * mode, so 412.5 prints as 412.
     */
    private fun writeActivityHeader(group: WorkoutGroupView, writer: OutputStreamWriter) {
        writer.append(rowOpenTag).append(lineSeparator)
        writer.append(spanHeaderOpenTag).append(group.title).append(headerCloseTag).append(lineSeparator)
        writer.append(valueHeaderOpenTag).append(intFormat.format(group.total)).append(headerCloseTag).append(lineSeparator)
        writer.append(rowCloseTag).append(lineSeparator)
    }

    /**
     * Writes the caption row that writeMealGroup places above its session rows: two empty cells,
     * the b3 and t3 texts over the third and fourth columns, then an empty fifth cell. This
     * matches the five cells of writeFoodItemRow. The texts are looked up in day.context on every
     * call.
     */
    private fun writeFoodHints(day: DayMealCards, writer: OutputStreamWriter) {
        val context = day.context
        val distanceHint = context.getString(R.string.t3)
        val stepsHint = context.getString(R.string.b3)
        writer.append(rowOpenTag).append(lineSeparator)
        writer.append(plainCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(plainCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(hintCellOpenTag).append(stepsHint).append(cellCloseTag).append(lineSeparator)
        writer.append(hintCellOpenTag).append(distanceHint).append(cellCloseTag).append(lineSeparator)
        writer.append(plainCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(rowCloseTag).append(lineSeparator)
    }

    /**
     * Writes one session as five cells: source, an empty cell, steps, durationMinutes with one
     * decimal, and distance with one decimal. Each value is widened to Double before it is
     * formatted.
     */
    private fun writeFoodItemRow(session: FitnessSession, writer: OutputStreamWriter) {
        val durationMinutes = session.durationMinutes.toDouble()
        val steps = session.steps.toDouble()
        writer.append(rowOpenTag).append(lineSeparator)
        writer.append(plainCellOpenTag).append(session.source).append(cellCloseTag).append(lineSeparator)
        writer.append(centerCellOpenTag).append(cellCloseTag).append(lineSeparator)
        // The steps cell stays empty when steps is zero or negative, so the cell still holds its
        // column. A value of 0 prints nothing, while 1 prints 1.
        if (steps > 0.0f) {
            writer.append(centerCellOpenTag).append(intFormat.format(steps)).append(cellCloseTag).append(lineSeparator)
        } else {
            writer.append(centerCellOpenTag).append(cellCloseTag).append(lineSeparator)
        }
        writer.append(centerCellOpenTag).append(oneDecimalFormat.format(durationMinutes)).append(cellCloseTag).append(lineSeparator)
        writer.append(rightCellOpenTag).append(oneDecimalFormat.format(session.distance.toDouble())).append(cellCloseTag).append(lineSeparator)
        writer.append(rowCloseTag).append(lineSeparator)
    }

    /**
     * Writes the header row of the table opened by writeMealSection. headerName spans four
     * columns, and headerId, formatted as a whole number, fills the fifth.
     */
    private fun writeMealHeader(header: ActivityHeaderView, writer: OutputStreamWriter) {
        writer.append(rowOpenTag).append(lineSeparator)
        writer.append(spanHeaderOpenTag).append(header.headerName).append(headerCloseTag).append(lineSeparator)
        writer.append(valueHeaderOpenTag).append(intFormat.format(header.headerId)).append(headerCloseTag).append(lineSeparator)
        writer.append(rowCloseTag).append(lineSeparator)
    }

    /**
     * Writes the caption row once, then one writeFoodItemRow for each entry of header.activities
     * in list order. An empty list leaves only the caption row under the header.
     */
    private fun writeMealGroup(day: DayMealCards, header: ActivityHeaderView, writer: OutputStreamWriter) {
        val context = day.context
        writeFoodHints(day, writer)
        for (session in header.activities) {
            writeFoodItemRow(session, writer)
        }
    }

    /**
     * Writes one meal's body inside the table that writeMealBlocks opened: the captions, the meal
     * total row, then one row per food. An IOException here is printed and swallowed.
     * writeMealBlocks therefore still closes the table and moves on to the next meal, with this
     * meal's rows ending at the append that failed.
     */
    private fun writeMealBlock(day: DayMealCards, meal: MealCard, writer: OutputStreamWriter) {
        try {
            writeMealHints(day, writer)
            writeMealTotalRow(meal, writer)
            writeFoodRows(meal, writer)
        } catch (err: IOException) {
            err.printStackTrace()
        }
    }

    /**
     * Writes the meal total as six header cells to fit the six-column table. The cells are: the
     * title; calories as a whole number; protein, fat and carbs with one decimal; and value as a
     * whole number. With half-even rounding, a protein of 12.25 shows as 12,2.
     */
    private fun writeMealTotalRow(meal: MealCard, writer: OutputStreamWriter) {
        writer.append(rowOpenTag).append(lineSeparator)
        writer.append(mealHeaderOpenTag).append(meal.title).append(headerCloseTag).append(lineSeparator)
        writer.append(proteinHeaderOpenTag).append(intFormat.format(meal.calories)).append(headerCloseTag).append(lineSeparator)
        writer.append(proteinHeaderOpenTag).append(oneDecimalFormat.format(meal.protein)).append(headerCloseTag).append(lineSeparator)
        writer.append(proteinHeaderOpenTag).append(oneDecimalFormat.format(meal.fat)).append(headerCloseTag).append(lineSeparator)
        writer.append(proteinHeaderOpenTag).append(oneDecimalFormat.format(meal.carbs)).append(headerCloseTag).append(lineSeparator)
        writer.append(valueHeaderOpenTag).append(intFormat.format(meal.value)).append(headerCloseTag).append(lineSeparator)
        writer.append(rowCloseTag).append(lineSeparator)
    }

    /**
     * Each caption is a nutrient text, the O text, a space and the K1 text. The four captions go
     * in columns two to five, between an empty first cell and an empty last cell, which gives six
     * cells over the meal columns.
     */
    private fun writeMealHints(day: DayMealCards, writer: OutputStreamWriter) {
        val context = day.context
        val kcalShort = context.getString(R.string.i4)
        val gramsLabel = context.getString(R.string.O)
        val blank = context.getString(R.string.K1)
        val energyHint = kcalShort + gramsLabel + " " + blank
        val proteinHint = context.getString(R.string.Q2) + gramsLabel + " " + blank
        val fatHint = context.getString(R.string.B1) + gramsLabel + " " + blank
        val carbHint = context.getString(R.string.b4) + gramsLabel + " " + blank
        writer.append(rowOpenTag).append(lineSeparator)
        writer.append(hintCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(hintCellOpenTag).append(energyHint).append(cellCloseTag).append(lineSeparator)
        writer.append(hintCellOpenTag).append(proteinHint).append(cellCloseTag).append(lineSeparator)
        writer.append(hintCellOpenTag).append(fatHint).append(cellCloseTag).append(lineSeparator)
        writer.append(hintCellOpenTag).append(carbHint).append(cellCloseTag).append(lineSeparator)
        writer.append(hintCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(rowCloseTag).append(lineSeparator)
    }

    /**
     * Caption row for strength records. The first cell is empty, then come the V2, R2 and j4 texts
     * over the columns that writeStrengthRow fills with basis / 10000, basis % 10000 and fat, then
     * an empty fifth cell.
     */
    private fun writeStrengthHints(day: DayMealCards, writer: OutputStreamWriter) {
        val context = day.context
        val volumeHint = context.getString(R.string.j4)
        val weightHint = context.getString(R.string.V2)
        val repsHint = context.getString(R.string.R2)
        writer.append(rowOpenTag).append(lineSeparator)
        writer.append(plainCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(hintCellOpenTag).append(weightHint).append(cellCloseTag).append(lineSeparator)
        writer.append(hintCellOpenTag).append(repsHint).append(cellCloseTag).append(lineSeparator)
        writer.append(hintCellOpenTag).append(volumeHint).append(cellCloseTag).append(lineSeparator)
        writer.append(plainCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(rowCloseTag).append(lineSeparator)
    }

    /**
     * basis holds two numbers: the quotient by 10000 goes in the second cell and the remainder in
     * the third. With an integer basis of 600008, the cells read 60 and 8. For a non-negative
     * integer basis, the third cell is always between 0 and 9999.
     */
    private fun writeStrengthRow(record: DiaryRecord, writer: OutputStreamWriter) {
        val kg = record.basis / 10000
        val reps = record.basis % 10000
        val volume = record.fat.toDouble()
        writer.append(rowOpenTag).append(lineSeparator)
        writer.append(plainCellOpenTag).append(record.subtitle).append(cellCloseTag).append(lineSeparator)
        writer.append(centerCellOpenTag).append(intFormat.format(kg)).append(cellCloseTag).append(lineSeparator)
        writer.append(centerCellOpenTag).append(intFormat.format(reps)).append(cellCloseTag).append(lineSeparator)
        // The fourth cell takes fat and the fifth takes carbs, both with one decimal.
        writer.append(centerCellOpenTag).append(oneDecimalFormat.format(volume)).append(cellCloseTag).append(lineSeparator)
        writer.append(rightCellOpenTag).append(oneDecimalFormat.format(record.carbs.toDouble())).append(cellCloseTag).append(lineSeparator)
        writer.append(rowCloseTag).append(lineSeparator)
    }

    /**
     * Writes one six-cell row per entry of meal.items, in list order. The cells are: subtitle;
     * basis as a whole number; energy, protein and fat with one decimal; and carbs as a whole
     * number. An empty list writes nothing, leaving the meal table with only its caption and total
     * rows.
     */
    private fun writeFoodRows(meal: MealCard, writer: OutputStreamWriter) {
        for (item in meal.items) {
            writer.append(rowOpenTag).append(lineSeparator)
            writer.append(plainCellOpenTag).append(item.subtitle).append(cellCloseTag).append(lineSeparator)
            writer.append(centerCellOpenTag).append(intFormat.format(item.basis)).append(cellCloseTag).append(lineSeparator)
            writer.append(centerCellOpenTag).append(oneDecimalFormat.format(item.energy.toDouble())).append(cellCloseTag).append(lineSeparator)
            writer.append(centerCellOpenTag).append(oneDecimalFormat.format(item.protein.toDouble())).append(cellCloseTag).append(lineSeparator)
            writer.append(centerCellOpenTag).append(oneDecimalFormat.format(item.fat.toDouble())).append(cellCloseTag).append(lineSeparator)
            writer.append(rightCellOpenTag).append(intFormat.format(item.carbs)).append(cellCloseTag).append(lineSeparator)
            writer.append(rowCloseTag).append(lineSeparator)
        }
    }
    /**
     * Starts from the default locale's symbols and overrides only the decimal separator, so every
     * number in the report uses a comma while the minus sign and digits still follow the locale.
     * Properties are initialized in declaration order during construction, so symbols has to stay
     * above the formats that read it.
     */
    private val symbols = DecimalFormatSymbols().apply {
        decimalSeparator = ','
    }
    /**
     * The pattern 0 prints no fraction and no grouping, and rounds half-even: 2.5 prints 2, 3.5
     * prints 4 and 12345.6 prints 12346.
     */
    private val intFormat = DecimalFormat("0", symbols)
    /**
     * Always prints one decimal place: 7 prints 7,0 and 7.25 prints 7,2.
     */
    private val oneDecimalFormat = DecimalFormat("0.0", symbols)
    /**
     * Always prints two decimal places and is used for the totals and saturated-fat values: 3
     * prints 3,00 and 0.125 prints 0,12.
     */
    private val twoDecimalFormat = DecimalFormat("0.00", symbols)
    
    /**
     * Writes the activity table only when day.snack exists and its isEnabled is true. Otherwise
     * nothing is written, not even the spacer. The header row has to come before the rows because
     * both go into the five-column table opened here. If an append fails, the error is printed and
     * the rest of the section, including the closing tag, is skipped.
     */
    fun writeActivitySection(day: DayMealCards, streamWriter: OutputStreamWriter) {
        val activity = day.snack
        
        if (activity != null && activity.isEnabled) {
            try {
                streamWriter.append(tableOpenTag).append(lineSeparator)
                streamWriter.append(columnsDayTable).append(lineSeparator)
                
                writeActivityHeader(activity, streamWriter)                                     //отображаем заголовок категории
                writeActivityRows(day, activity, streamWriter)
                
                streamWriter.append(tableCloseTag).append(lineSeparator)
                writeEmptyRow(streamWriter)                                                     // добавляем пустую строку после таблицы
           
            } catch (err: IOException) {
                err.printStackTrace()
            }
        }
    }

    /**
     * Walks activity.items once and matches each record's category against three fixed strings.
     * The first record of each category is preceded by that category's caption row, and later
     * records get only their own row, so each caption appears where its category first occurs. For
     * categories in the order A, B, A, the output is caption A, row, caption B, row, row. Records
     * that match none of the strings are left out. The loop variable shadows the parameter of the
     * same name, so inside the loop activity is a single record.
     */
    private fun writeActivityRows(day: DayMealCards, activity: WorkoutGroupView, streamWriter: java.io.OutputStreamWriter) {
        var cardioWritten = false
        var strengthWritten = false
        var stepsWritten = false
            for (activity in activity.items) {
                // The comparison is exact string equality, so a category that differs in case or
                // spacing falls through every branch.
                if (activity.category == "Физическая нагрузка" && !cardioWritten) {              //отображаем заголовок категории
                    writeCardioHints(day, streamWriter)
                    writeCardioRow(activity, streamWriter)
                    cardioWritten = true
                } else if (activity.category == "Физическая нагрузка") {
                   writeCardioRow(activity, streamWriter)
                }

                else if (activity.category == "Силовое упражнение" && !strengthWritten) {
                    writeStrengthHints(day, streamWriter)
                    writeStrengthRow(activity, streamWriter)
                    strengthWritten = true
                } else if (activity.category == "Силовое упражнение") {
                   writeStrengthRow(activity, streamWriter)
                }

                else if (activity.category == "Шагомер" && !stepsWritten) {
                    writeStepHints(day, streamWriter)
                    writeStepRow(activity, streamWriter)
                    stepsWritten = true
                } else if (activity.category == "Шагомер") {
                   writeStepRow(activity, streamWriter)
                }
            }  
    }
            
    /**
     * Caption row for step-counter records. The b3 text sits over the fourth column, which
     * writeStepRow fills from basis, and every other cell is empty.
     */
    private fun writeStepHints(day: DayMealCards, writer: OutputStreamWriter) {
        val distanceHint = day.context.getString(R.string.b3)
        writer.append(rowOpenTag).append(lineSeparator)
        writer.append(plainCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(plainCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(plainCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(hintCellOpenTag).append(distanceHint).append(cellCloseTag).append(lineSeparator)
        writer.append(plainCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(rowCloseTag).append(lineSeparator)
    }

    /**
     * Same layout as writeCardioRow: subtitle, two empty cells, basis as a whole number and carbs
     * with one decimal. With carbs of 15, the last cell shows 15,0.
     */
    private fun writeStepRow(record: DiaryRecord, writer: OutputStreamWriter) {
        val distanceKm = record.basis
        val minutes = record.carbs.toDouble()
        writer.append(rowOpenTag).append(lineSeparator)
        writer.append(plainCellOpenTag).append(record.subtitle).append(cellCloseTag).append(lineSeparator)
        writer.append(centerCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(centerCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(centerCellOpenTag).append(intFormat.format(distanceKm)).append(cellCloseTag).append(lineSeparator)
        writer.append(rightCellOpenTag).append(oneDecimalFormat.format(minutes)).append(cellCloseTag).append(lineSeparator)
        writer.append(rowCloseTag).append(lineSeparator)
    }
    
    /**
     * Caption row for cardio records. Only the fourth column, above the whole-number basis of
     * writeCardioRow, gets the s3 text.
     */
    private fun writeCardioHints(day: DayMealCards, writer: OutputStreamWriter) {
        val hint = day.context.getString(R.string.s3)
        writer.append(rowOpenTag).append(lineSeparator)
        writer.append(plainCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(plainCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(plainCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(hintCellOpenTag).append(hint).append(cellCloseTag).append(lineSeparator)
        writer.append(plainCellOpenTag).append(cellCloseTag).append(lineSeparator)
        writer.append(rowCloseTag).append(lineSeparator)
    }

    /**
     * Writes a one-row table whose single header cell spans all five columns. A null title is
     * written as the text null, because Writer.append appends a null sequence as those four
     * characters.
     */
    fun writeTitle(title: String?, streamWriter: OutputStreamWriter) {
        try {                                                                   // начало секции
            streamWriter.append(tableOpenTag).append(lineSeparator)
            streamWriter.append(columnsDayTable).append(lineSeparator)
            streamWriter.append(rowOpenTag).append(lineSeparator)
            streamWriter.append(dataHeaderOpenTag).append(title).append(headerCloseTag).append(lineSeparator)
            streamWriter.append(rowCloseTag).append(lineSeparator)
            streamWriter.append(tableCloseTag).append(lineSeparator)
        } catch (err: IOException) {
            err.printStackTrace()
        }
    }
    
    /**
     * Writes the water table only when waterCount is above zero, so a zero or negative count
     * writes nothing. The row holds the title, four empty centered cells and the count as a whole
     * number: six cells in a table without column widths. The spacer table follows. IOException is
     * not caught here and reaches the caller, which then also misses the spacer.
     */
    @Throws(IOException::class)
    fun writeWaterSection(day: DayMealCards, writer: OutputStreamWriter) {
        val waterTitle = day.context.getString(R.string.h4)
        val glasses = day.waterCount
        
        if (glasses > 0) {
            writer.append(tableOpenTag).append(lineSeparator)
            writer.append(rowOpenTag).append(lineSeparator)
            writer.append(mealHeaderOpenTag).append(waterTitle).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(valueHeaderOpenTag).append(intFormat.format(glasses)).append(headerCloseTag).append(lineSeparator)
            writer.append(rowCloseTag).append(lineSeparator)
            writer.append(tableCloseTag).append(lineSeparator)
            writeEmptyRow(writer)
        }
    }
    
    /**
     * Same single-row layout as writeWaterSection, written only when otherBonus is above 0f. The
     * value is rounded half-even to a whole number, so 2.5 shows 2, and 0.4 shows 0 even though
     * the table is still written.
     */
    @Throws(IOException::class)
    fun writeSodiumSection(day: DayMealCards, writer: OutputStreamWriter) {
        val sodiumTitle = day.context.getString(R.string.n1)
        val sodiumValue = day.otherBonus
        
        if (sodiumValue > 0f) {
            writer.append(tableOpenTag).append(lineSeparator)
            writer.append(rowOpenTag).append(lineSeparator)
            writer.append(mealHeaderOpenTag).append(sodiumTitle).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(valueHeaderOpenTag).append(intFormat.format(sodiumValue)).append(headerCloseTag).append(lineSeparator)
            writer.append(rowCloseTag).append(lineSeparator)
            writer.append(tableCloseTag).append(lineSeparator)
            writeEmptyRow(writer)
        }
    }
    
    /**
     * Same layout again for bonusCalories. It is written only when the value is above 0f, and it
     * is rounded to a whole number the same way.
     */
    @Throws(IOException::class)
    fun writeFiberSection(day: DayMealCards, writer: OutputStreamWriter) {
        val fiberTitle = day.context.getString(R.string.o1)
        val fiberValue = day.bonusCalories
        
        if (fiberValue > 0f) {
            writer.append(tableOpenTag).append(lineSeparator)
            writer.append(rowOpenTag).append(lineSeparator)
            writer.append(mealHeaderOpenTag).append(fiberTitle).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(valueHeaderOpenTag).append(intFormat.format(fiberValue)).append(headerCloseTag).append(lineSeparator)
            writer.append(rowCloseTag).append(lineSeparator)
            writer.append(tableCloseTag).append(lineSeparator)
            writeEmptyRow(writer)
        }
    }

    /** Записываем заголовок таблицы с датой дня */
    fun writeDateHeader(day: DayMealCards, streamWriter: OutputStreamWriter) {
        // Nothing is written when day.context is null. The pattern gives a two-digit day and
        // month, a four-digit year, a comma and the short weekday name in the default locale. A
        // new SimpleDateFormat is created on each call. DateFormat.format accepts a Date or a
        // Number of milliseconds.
        if (day.context != null) {
            val dateText = SimpleDateFormat("dd.MM.yyyy, EE", Locale.getDefault()).format(day.timestamp)

            try {
                streamWriter.append(tableOpenTag).append(lineSeparator)
                streamWriter.append(columnsDayTable).append(lineSeparator)
                streamWriter.append(rowOpenTag).append(lineSeparator)
                streamWriter.append(summaryHeaderOpenTag).append(dateText).append(headerCloseTag).append(lineSeparator)
                streamWriter.append(rowCloseTag).append(lineSeparator)
                streamWriter.append(tableCloseTag).append(lineSeparator)

            } catch (err: IOException) {
                err.printStackTrace()
            }
        }
    }
//------------------------------------------------------------------------------------------------------
    @Throws(IOException::class)
    fun writeTotalsSection(day: DayMealCards, writer: OutputStreamWriter) {
        // The title is the C1 text, the O text, a space and the K1 text. The table is written only
        // when totalFat is above zero, and the value gets two decimals. If totalFat is fractional,
        // a value such as 0.004 passes the check yet prints 0,00.
        val context = day.context
        val kcalText = context.getString(R.string.C1)
        val gramsLabel = context.getString(R.string.O)
        val blank = context.getString(R.string.K1)
        val totalsTitle = kcalText + gramsLabel + spaceText + blank
        val totalFat = day.totalFat

        if (totalFat > 0) {
            writer.append(tableOpenTag).append(lineSeparator)
            writer.append(rowOpenTag).append(lineSeparator)
            writer.append(mealHeaderOpenTag).append(totalsTitle).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(valueHeaderOpenTag).append(twoDecimalFormat.format(totalFat)).append(headerCloseTag).append(lineSeparator)
            writer.append(rowCloseTag).append(lineSeparator)
            writer.append(tableCloseTag).append(lineSeparator)
            writeEmptyRow(writer)
        }
    }

    /**
     * Closes body and html on one line. Call it once, after every section, because the section
     * writers append their tables inside the body that writeDocumentStart opened.
     */
    fun writeDocumentEnd(streamWriter: OutputStreamWriter){
        try {
            streamWriter.append(bodyCloseTag).append(htmlCloseTag).append(lineSeparator)
        } catch (err: IOException) {
            err.printStackTrace()
        }
    }
    /** Начало формирования HTML с включением стилей */
    fun writeDocumentStart(streamWriter: OutputStreamWriter){
        // Writes the doctype, then opens html and body, then writes the style element holding
        // styleSheet, so the style block sits at the top of the body. This has to run before any
        // section writer so that their tables land inside the body.
        try {
            streamWriter.append(doctypeTag).append(lineSeparator)
            streamWriter.append(htmlOpenTag).append(bodyOpenTag).append(lineSeparator)
            streamWriter.append(styleOpenTag).append(lineSeparator)
            streamWriter.append(styleSheet).append(lineSeparator)
            streamWriter.append(styleCloseTag).append(lineSeparator)
        } catch (err: IOException) {
            err.printStackTrace()
        }
        
    }
    
    /**
     * Writes the day.extra table only when extra is present and hasActivities returns true. The
     * header row comes before writeMealGroup because both fill the five-column table opened here,
     * and the spacer follows the closed table.
     */
    fun writeMealSection(day: DayMealCards, streamWriter: OutputStreamWriter) {
        val extra = day.extra
      
        if (extra != null && extra.hasActivities()) {
            try {
                streamWriter.append(tableOpenTag).append(lineSeparator)
                streamWriter.append(columnsDayTable).append(lineSeparator)
                
                writeMealHeader(extra, streamWriter)                            //отображаем заголовок категории
                writeMealGroup(day, extra, streamWriter)
                
                streamWriter.append(tableCloseTag).append(lineSeparator)
                writeEmptyRow(streamWriter)                                     // добавляем пустую строку после таблицы
           
            } catch (err: IOException) {
                err.printStackTrace()
            }
        }
    }
    
    /** Блок приема пищи начало секции */
    fun writeMealBlocks(day: DayMealCards, streamWriter: OutputStreamWriter) {
        // Writes a separate six-column table for each entry of day.items whose isOpen is true, in
        // list order, each followed by a spacer. Entries that are not open produce no output. The
        // outer catch only sees failures from the tags written here, because writeMealBlock
        // handles its own.
        val activities = day.items
        
        try {
            for (activity in activities) {
                if (activity.isOpen) {                                  //приемы пищи, которые добавлены в рацион
                    streamWriter.append(tableOpenTag).append(lineSeparator)
                    streamWriter.append(columnsActivityTable).append(lineSeparator)

                    writeMealBlock(day, activity, streamWriter)
                    streamWriter.append(tableCloseTag).append(lineSeparator)
                    writeEmptyRow(streamWriter)                             // добавляем пустую строку после таблицы
                }
            }        
        } catch (err: IOException) {
            err.printStackTrace()
        }
    }
    
//-------------------------------------------------------------------------------------------------------
    /** Блок итога дня */
    fun writeSummaryTable(day: DayMealCards, streamWriter: OutputStreamWriter){
        // Label texts come from day.context, and the figures come from the budget and the day
        // totals. The table has a label row and a value row, with four cells each.
        val context = day.context
        val goalText = context.getString(R.string.T)
        val intakeText = context.getString(R.string.Z)
        val burnedText = context.getString(R.string.Y)
        val remainingText = context.getString(R.string.x)
        val baseText = context.getString(R.string.M)

        val goal = day.budget.calories
        val burned = day.totalOther
        val intake = day.totalCalories
        val remaining = day.remaining
        
        try{
            // начало секции
            streamWriter.append(tableOpenTag).append(lineSeparator)
            streamWriter.append(columnsQuarterTable).append(lineSeparator)
            streamWriter.append(rowOpenTag).append(lineSeparator)

            streamWriter.append(hintCellOpenTag).append(goalText).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(hintCellOpenTag).append(burnedText).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(hintCellOpenTag).append(intakeText).append(cellCloseTag).append(lineSeparator)

            // Above zero selects the x label here and a green value below. Zero or below selects
            // the M label and a red value, so a remaining of 1 shows in green and a remaining of 0
            // shows in red.
            if (remaining > 0) {                                //если в графе осталось получаем "осталось"
                streamWriter.append(hintCellOpenTag).append(remainingText).append(cellCloseTag).append(lineSeparator)
            } else {
                streamWriter.append(hintCellOpenTag).append(baseText).append(cellCloseTag).append(lineSeparator)
            }

            streamWriter.append(rowCloseTag).append(lineSeparator)
            streamWriter.append(rowOpenTag).append(lineSeparator)

            // The figures are whole numbers with half-even rounding, written in the order goal,
            // intake, burned, then remaining.
            streamWriter.append(normalCellOpenTag).append(intFormat.format(goal)).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(normalCellOpenTag).append(intFormat.format(intake)).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(normalCellOpenTag).append(intFormat.format(burned)).append(cellCloseTag).append(lineSeparator)

            if( remaining > 0) {
                streamWriter.append(greenCellOpenTag).append(intFormat.format(remaining)).append(cellCloseTag).append(lineSeparator)
            } else {
                streamWriter.append(redCellOpenTag).append(intFormat.format(remaining)).append(cellCloseTag).append(lineSeparator)
            }

            streamWriter.append(rowCloseTag).append(lineSeparator)

            // конец секции
            streamWriter.append(tableCloseTag).append(lineSeparator)

        } catch (err: IOException) {
            err.printStackTrace()
        }
    }
//-------------------------------------------------------------------------------------------------------

    fun writeDailyTotals(day: DayMealCards, streamWriter: OutputStreamWriter){
        // Computes three figures per nutrient and writes them in a six-column table: a caption
        // row, then the norm, activity, remaining and eaten rows. Each of those rows has a text
        // cell, an empty cell, three values and an empty cell.
        val context = day.context
        val targets = day.budget
        val goalCalories = targets.calories.toFloat()
        val burnedCalories = day.totalOther
        val proteinWeight = targets.readProteinFactor().toFloat()
        val fatWeight = targets.readFatFactor().toFloat()
        val carbWeight = targets.readCarbFactor().toFloat()
        val proteinNorm = targets.proteinPercent
        val fatNorm = targets.fatPercent
        val carbNorm = targets.carbPercent
        // gramsOf receives a calorie amount, the nutrient's percent and its factor. Called with
        // goalCalories it gives the norm row, and called with totalOther it gives the activity
        // row, so both rows scale with the same percent and factor.
        val normProtein = targets.gramsOf(goalCalories, proteinNorm, proteinWeight)
        val normFat = targets.gramsOf(goalCalories, fatNorm, fatWeight)
        val normCarb = targets.gramsOf(goalCalories, carbNorm, carbWeight)
        val burnedProtein = targets.gramsOf(burnedCalories.toFloat(), proteinNorm, proteinWeight)
        val burnedFat = targets.gramsOf(burnedCalories.toFloat(), fatNorm, fatWeight)
        val burnedCarb = targets.gramsOf(burnedCalories.toFloat(), carbNorm, carbWeight)
        // Remaining is norm plus activity minus eaten, where the eaten amounts are the day totals
        // shown in the last row, in the same column order. For a norm of 100, activity of 10 and
        // eaten of 80, the cell shows 30,0. Eating more than that sum gives a negative value, such
        // as -5,0.
        val remainingProtein = (normProtein + burnedProtein - day.totalSugar).toFloat()
        val remainingFat = (normFat + burnedFat - day.totalProtein).toFloat()
        val remainingCarb = (normCarb + burnedCarb - day.totalSalt).toFloat()
        //суточные итоги по макро-элементам
        try {
            streamWriter.append(tableOpenTag).append(lineSeparator)
            streamWriter.append(columnsActivityTable).append(lineSeparator)

            val proteinHint = context.getString(R.string.Q2)
            val fatHint = context.getString(R.string.B1)
            val carbHint = context.getString(R.string.b4)
            val gramsLabel = context.getString(R.string.O)
            val blank = context.getString(R.string.K1)

            val proteinStatement = proteinHint + gramsLabel + " " + blank
            val fatStatement = fatHint + gramsLabel + " " + blank
            val carbStatement = carbHint + gramsLabel + " " + blank

            // Caption row: two empty cells, the three nutrient captions built as in
            // writeMealHints, then an empty cell.
            streamWriter.append(rowOpenTag).append(lineSeparator)

            streamWriter.append(hintCellOpenTag).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(hintCellOpenTag).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(hintCellOpenTag).append(proteinStatement).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(hintCellOpenTag).append(fatStatement).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(hintCellOpenTag).append(carbStatement).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(hintCellOpenTag).append(cellCloseTag).append(lineSeparator)

            streamWriter.append(rowCloseTag).append(lineSeparator)

            val normText = context.getString(R.string.Z0)
            streamWriter.append(rowOpenTag).append(lineSeparator)
            streamWriter.append(plainCellOpenTag).append(normText).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(cellCloseTag).append(lineSeparator)
            // Norm values with one decimal, in the same column order as the captions above.
            streamWriter.append(centerCellOpenTag).append(oneDecimalFormat.format(normProtein)).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(oneDecimalFormat.format(normFat)).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(oneDecimalFormat.format(normCarb)).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(rowCloseTag).append(lineSeparator)


            val activityText = context.getString(R.string.X0)
            streamWriter.append(rowOpenTag).append(lineSeparator)
            streamWriter.append(plainCellOpenTag).append(activityText).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(oneDecimalFormat.format(burnedProtein)).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(oneDecimalFormat.format(burnedFat)).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(oneDecimalFormat.format(burnedCarb)).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(rowCloseTag).append(lineSeparator)


            val remainingText = context.getString(R.string.a1)
            streamWriter.append(rowOpenTag).append(lineSeparator)
            streamWriter.append(plainCellOpenTag).append(remainingText).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(oneDecimalFormat.format(remainingProtein)).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(oneDecimalFormat.format(remainingFat)).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(oneDecimalFormat.format(remainingCarb)).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(rowCloseTag).append(lineSeparator)


            val eatenText = context.getString(R.string.Y0)
            streamWriter.append(rowOpenTag).append(lineSeparator)
            streamWriter.append(plainCellOpenTag).append(eatenText).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(cellCloseTag).append(lineSeparator)
            // The eaten row prints the same three day totals that were subtracted when computing
            // the remaining row.
            streamWriter.append(centerCellOpenTag).append(oneDecimalFormat.format(day.totalSugar)).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(oneDecimalFormat.format(day.totalProtein)).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(oneDecimalFormat.format(day.totalSalt)).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(centerCellOpenTag).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(rowCloseTag).append(lineSeparator)

            streamWriter.append(tableCloseTag).append(lineSeparator)

        } catch (err: IOException) {
            err.printStackTrace()
        }
    }
    
    /**
     * Single-row table for totalCholesterol under a title built from S2, the O text, a space and
     * K1. It is written only when the total is above zero, with two decimals in the value cell,
     * and the spacer follows. IOException goes to the caller.
     */
    @Throws(IOException::class)
    fun writeSaturatedFatSection(day: DayMealCards, writer: OutputStreamWriter) {
        val context = day.context
        val saturatedHint = context.getString(R.string.S2)
        val gramsLabel = context.getString(R.string.O)
        val blank = context.getString(R.string.K1)
        val saturatedTitle = saturatedHint + gramsLabel + spaceText + blank
        val cholesterolTotal = day.totalCholesterol

        if (cholesterolTotal > 0) {
            writer.append(tableOpenTag).append(lineSeparator)
            writer.append(rowOpenTag).append(lineSeparator)
            writer.append(mealHeaderOpenTag).append(saturatedTitle).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(proteinHeaderOpenTag).append(headerCloseTag).append(lineSeparator)
            writer.append(valueHeaderOpenTag).append(twoDecimalFormat.format(cholesterolTotal)).append(headerCloseTag).append(lineSeparator)
            writer.append(rowCloseTag).append(lineSeparator)
            writer.append(tableCloseTag).append(lineSeparator)
            writeEmptyRow(writer)
        }
    }
    
    /** Выводим пустую строку в таблице */
    fun writeEmptyRow(streamWriter: OutputStreamWriter) {
        // The spacer is a table of its own rather than a row of the previous table, so callers
        // write it only after closing theirs. It holds a single empty cell spanning six columns.
        // Unlike the @Throws section writers that call it, it catches and prints its own
        // IOException.
        try {
            streamWriter.append(tableOpenTag).append(lineSeparator)

            streamWriter.append(rowOpenTag).append(lineSeparator)
            streamWriter.append(fullRowCellOpenTag).append(cellCloseTag).append(lineSeparator)
            streamWriter.append(rowCloseTag).append(lineSeparator)

            streamWriter.append(tableCloseTag).append(lineSeparator)

        } catch (err: IOException) {
            err.printStackTrace()
        }
    }
}
