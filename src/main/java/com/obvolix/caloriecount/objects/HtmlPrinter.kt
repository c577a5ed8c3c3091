/*
 * Writes one day's record as an HTML page, piece by piece, into an OutputStreamWriter that the
 * caller supplies. fileStart must run first to emit the doctype, the opening html and body tags
 * and the style sheet, and fileEnd must run last to close them. Every method in between appends
 * one or more complete tables, so each section closes its own tags and the sections can be
 * arranged in any order. Numbers pass through three shared DecimalFormat instances that print a
 * comma as the decimal separator, and labels are string resources read through the Day's context.
 * The earlier public writers print and swallow an IOException, while fileStart, water,
 * customExpense, customIncome, fiber and salt let it reach the caller.
 */
package com.obvolix.caloriecount.objects

import android.content.Context
import com.obvolix.caloriecount.R
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Every field is a val fixed at construction, so nothing from one document carries over into the
 * next and one instance can write several documents in turn. DecimalFormat is not thread-safe, so
 * threads that write at the same time should not share an instance.
 */
@Suppress("PrivatePropertyName", "RedundantSuppression")
class HtmlPrinter {
    private val doctype: String = "<!DOCTYPE html>"
    private val body: String = "<body>"
    private val bodyEnd: String = "</body>"
    private val html: String = "<html>"
    private val htmlEnd: String = "</html>"
    private val style: String = "<style type=\"text/css\">"
    /**
     * The selectors match the id and class values that the cell prefix strings below insert, such
     * as dataHeader, eatingHeader, tdNorm and tdHint. Renaming one side means renaming the other,
     * or the cells fall back to the plain table, th and td rules. Sizes are percentages of the
     * table's 30px font: a td shows 21px text, a tdHint cell 15px because its id rule outranks the
     * plain td rule, and an eatingHeaderProtein header 21px.
     */
    private val styles: String =
        "table { border: none; width:95%; font-size: 30px; font-family: Arial; background-color: #dfdfdf; cellspacing: 0; cellpadding: 0; }\n" +
                "th { background-color: #00803e; text-align: center; padding: 10px; color: #FFFFFF; font-size: 100%; }\n" +
                " th#dataHeader { background-color: #ffffff; text-align: left; padding: 10px; color: #00803e; font-size: 90%; font-weight: normal; }\n" +
                "th#eatingHeader { background-color: #dfdfdf; text-align: left; padding: 10px; color: #00803e; font-size: 90%; }\n" +
                "th#eatingHeaderValue {\n" +
                "\tbackground-color: #dfdfdf;\n" +
                "\ttext-align: right;\n" +
                "\tpadding: 10px;\n" +
                "\tcolor: #00803e;\n" +
                "\tfont-size: 90%;\n" +
                "}\n" +
                "\n" +
                "th#eatingHeaderProtein {\n" +
                "\tbackground-color: #dfdfdf;\n" +
                "\ttext-align: center;\n" +
                "\tpadding: 10px;\n" +
                "\tfont-size: 70%;\n" +
                "\tcolor: #000000;\n" +
                "}\n" +
                "\n" +
                ".centerText {\n" +
                "\ttext-align: center;\n" +
                "}\n" +
                "\n" +
                ".leftText {\n" +
                "\ttext-align: left;\n" +
                "}\n" +
                "\n" +
                ".rightText {\n" +
                "\ttext-align: right;\n" +
                "}\n" +
                "\n" +
                "td{\n" +
                "\tfont-size: 70%;\n" +
                "\tpadding: 10px;\n" +
                "}\n" +
                "\n" +
                "td#tdNoPadding{\n" +
                "\tpadding: 0px;\n" +
                "\tbackground-color: #ffffff;\n" +
                "\theight: 10px;\n" +
                "}\n" +
                "\n" +
                "td#tdNorm {\n" +
                "\tfont-size: 100%;\n" +
                "\tpadding: 10px;\n" +
                "}\n" +
                "\n" +
                "td#tdNormGreen {\n" +
                "\tcolor: #00803e;\n" +
                "\tfont-size: 100%;\n" +
                "\tpadding: 10px;\n" +
                "\tfont-weight: bold;\n" +
                "}\n" +
                "\n" +
                "td#tdNormRed {\n" +
                "\tcolor: #ff0000;\n" +
                "\tfont-size: 100%;\n" +
                "\tpadding: 10px;\n" +
                "\tfont-weight: bold;\n" +
                "}\n" +
                "\n" +
                "tr#tr01 {\n" +
                "    background-color: #ffffff;\n" +
                "\theight: 10px;\n" +
                "}\n" +
                "\n" +
                "td#tdHint {\n" +
                "\tfont-size: 50%;\n" +
                "\tcolor: #555555;\n" +
                "\twhite-space: nowrap;\n" +
                "}"
    private val styleEnd: String = "</style>"
    /**
     * Each section opens with this string and closes with tableEnd, so every section is its own
     * centred table with no cell spacing, and a missing tableEnd would nest every later section
     * inside it.
     */
    private val table: String = "<table align=\"center\"; cellspacing=\"0\"; cellpadding=\"0\">"
    private val tableEnd: String = "</table>"
    /**
     * Five column widths that add up to 100% (57 + 11 + 11 + 11 + 10). The user data, date,
     * training and Google Fit tables use it, so their rows carry five cells, or colspans that add
     * up to five.
     */
    private val col5: String =
        "<col width=\"57%\"><col width=\"11%\"><col width=\"11%\"><col width=\"11%\"><col width=\"10%\">"
    private val tr: String = "<tr>"
    private val trEnd: String = "</tr>"
    /**
     * Spans all five columns of a col5 table, giving one full-width header cell.
     */
    private val th5: String = "<th colspan=\"5\">"
    private val thDataHeader: String = "<th id=\"dataHeader\" colspan=\"5\">"
    private val thEnd: String = "</th>"
    /**
     * Appended after each tag group, so it affects only how the page source reads, not the
     * rendered layout.
     */
    private val newLine: String = System.getProperty("line.separator")
    /**
     * Four equal 25% columns, used only by norm, whose two rows hold four cells each.
     */
    private val col4: String =
        "<col width=\"25%\"><col width=\"25%\"><col width=\"25%\"><col width=\"25%\">"
    /**
     * Small grey caption cell that does not wrap, written above the value cells as a column
     * heading.
     */
    private val tdHint: String = "<td id=\"tdHint\"; class=\"centerText\">"
    private val tdEnd: String = "</td>"
    private val tdNorm: String = "<td id=\"tdNorm\" class=\"centerText\">"
    /**
     * norm picks this green cell or the red one below by the sign of the calorie balance.
     */
    private val tdNormGreen: String = "<td id=\"tdNormGreen\" class=\"centerText\">"
    private val tdNormRed: String = "<td id=\"tdNormRed\" class=\"centerText\">"
    /**
     * Six columns: 50% for the name and five of 10% each. The meal tables and nutrientNorm use it,
     * so each of their rows holds six cells.
     */
    private val col6: String =
        "<col width=\"50%\"><col width=\"10%\"><col width=\"10%\"><col width=\"10%\"><col" +
                " width=\"10%\"><col width=\"10%\">"
    private val td: String = "<td>"
    private val tdCenterText: String = "<td class=\"centerText\">"
    private val tdRightText: String = "<td class=\"rightText\">"
    /**
     * Spans six columns. Inside space() it is the only cell of its table and draws a white strip
     * 10px high that separates consecutive sections.
     */
    private val tdNoPadding: String = "<td colspan=\"6\" id=\"tdNoPadding\">"
    /**
     * Left-aligned title cell. The meal header and the single-value sections (water, custom
     * calories, fiber, salt) put their name in it.
     */
    private val thEatingHeader: String = "<th id=\"eatingHeader\">"
    /**
     * Centred header cell in a smaller font. mealHeader writes the weight and the three nutrient
     * totals in it, and the single-value sections use it for their four blank cells.
     */
    private val thEatingHeaderProtein: String = "<th id=\"eatingHeaderProtein\">"
    /**
     * Right-aligned header cell that holds the calorie total of a meal or training, or the one
     * value of a single-value section.
     */
    private val thEatingHeaderValue: String = "<th id=\"eatingHeaderValue\">"
    /**
     * Uses the eatingHeader style but spans four columns, so together with one thEatingHeaderValue
     * cell it fills a five-column table.
     */
    private val thTrainingHeader: String = "<th id=\"eatingHeader\"; colspan=\"4\">"
    private val space: String = " "

    /**
     * Built with the default locale's symbols. Only the decimal separator is replaced below, so
     * the minus sign and the other symbols still follow the device locale.
     */
    private val decSymbols = DecimalFormatSymbols()

    private val dec0: DecimalFormat
    private val dec1: DecimalFormat
    private val dec2: DecimalFormat

    /**
     * The separator has to be set before the formats are built, because DecimalFormat keeps its
     * own copy of the symbols it is given. No pattern has a grouping separator, and the default
     * rounding is half-even. For example, 1234.56 prints as 1235 with dec0, 1234,6 with dec1 and
     * 1234,56 with dec2.
     */
    init {
        decSymbols.decimalSeparator = ','
        dec0 = DecimalFormat("0", decSymbols)
        dec1 = DecimalFormat("0.0", decSymbols)
        dec2 = DecimalFormat("0.00", decSymbols)
    }

    /**
     * Must be the first call on the writer. The style block comes after the body tag, so the rules
     * sit inside body and apply to every table written afterwards.
     */
    fun fileStart(streamWriter: OutputStreamWriter) {
        try {
            streamWriter.append(doctype).append(newLine)
            streamWriter.append(html).append(body).append(newLine)
            streamWriter.append(style).append(newLine)
            streamWriter.append(styles).append(newLine)
            streamWriter.append(styleEnd).append(newLine)
        } catch (exception: IOException) {
            // The exception is logged and rethrown, so the caller can tell a partial write from a
            // complete one. The other catching writers only log it.
            exception.printStackTrace()
            throw exception
        }
    }

    /**
     * The last call on the writer. An IOException is printed and swallowed here, so the call
     * returns normally even when the closing tags were not written.
     */
    fun fileEnd(streamWriter: OutputStreamWriter) {
        try {
            streamWriter.append(bodyEnd).append(htmlEnd).append(newLine)
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }

    /**
     * Writes the caller's string as one full-width header row in the white dataHeader style. The
     * string is appended unchanged, so any markup it contains becomes part of the page.
     */
    fun userData(data: String, streamWriter: OutputStreamWriter) {
        try {
            streamWriter.append(table).append(newLine)
            streamWriter.append(col5).append(newLine)
            streamWriter.append(tr).append(newLine)
            streamWriter.append(thDataHeader).append(data).append(thEnd).append(newLine)
            streamWriter.append(trEnd).append(newLine)
            streamWriter.append(tableEnd).append(newLine)
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }

    /**
     * Writes the date only when day.context is not null; otherwise the call writes nothing. The
     * pattern gives a two-digit day and month, a four-digit year and the short weekday name.
     * Because it uses the default locale, the weekday text follows the device language. A new
     * SimpleDateFormat is built on each call.
     */
    fun date(day: Day, streamWriter: OutputStreamWriter) {
        try {
            if (day.context != null) {
                val dateFormat = SimpleDateFormat("dd.MM.yyyy, EE", Locale.getDefault())
                val date = dateFormat.format(day.time)
                streamWriter.append(table).append(newLine)
                streamWriter.append(col5).append(newLine)
                streamWriter.append(tr).append(newLine)
                streamWriter.append(th5).append(date).append(thEnd).append(newLine)
                streamWriter.append(trEnd).append(newLine)
                streamWriter.append(tableEnd).append(newLine)
            }
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }

    /**
     * Writes a four-column summary: one caption row, then one value row for norm, income, expense
     * and balance, in that order. The second caption is the Polucheno string and sits over income,
     * and the third is Potracheno over expense, so the captions and values must be kept in the
     * same order.
     */
    fun norm(day: Day, streamWriter: OutputStreamWriter) {
        val context = day.context

        val stringNorma = context.getString(R.string.Norma)
        val stringPotracheno = context.getString(R.string.Potracheno)
        val stringPolucheno = context.getString(R.string.Polucheno)
        val stringDeficit = context.getString(R.string.Deficit)
        val stringIzbitok = context.getString(R.string.Izbitok)

        val kktNorm = day.norm.calorie

        val kktExpense = day.fullCalorieExpense
        val kktIncome = day.fullCalorieIncome
        val kktDeficit = day.calorieDeficit

        try {
            streamWriter.append(table).append(newLine)
            streamWriter.append(col4).append(newLine)
            streamWriter.append(tr).append(newLine)
            streamWriter.append(tdHint).append(stringNorma).append(tdEnd).append(newLine)
            streamWriter.append(tdHint).append(stringPolucheno).append(tdEnd).append(newLine)
            streamWriter.append(tdHint).append(stringPotracheno).append(tdEnd).append(newLine)

            // The balance column depends on the sign of calorieDeficit. Above zero it gets the
            // Deficit caption and a green value; zero or below gets the Izbitok caption and a red
            // value. For example, 300 prints as a green 300, -150 as a red -150, and 0 as a red 0.
            // The same test is repeated for the value row below, so both rows always agree.
            if (kktDeficit > 0)
                streamWriter.append(tdHint).append(stringDeficit).append(tdEnd).append(newLine)
            else
                streamWriter.append(tdHint).append(stringIzbitok).append(tdEnd).append(newLine)

            streamWriter.append(trEnd).append(newLine)
            streamWriter.append(tr).append(newLine)
            // All four values are rounded to whole units, so a norm of 2000.6 prints as 2001.
            streamWriter.append(tdNorm).append(dec0.format(kktNorm)).append(tdEnd).append(newLine)
            streamWriter.append(tdNorm).append(dec0.format(kktIncome)).append(tdEnd).append(newLine)
            streamWriter.append(tdNorm).append(dec0.format(kktExpense)).append(tdEnd).append(newLine)

            if (kktDeficit > 0)
                streamWriter.append(tdNormGreen).append(dec0.format(kktDeficit)).append(tdEnd)
                    .append(newLine)
            else
                streamWriter.append(tdNormRed).append(dec0.format(kktDeficit)).append(tdEnd)
                    .append(newLine)

            streamWriter.append(trEnd).append(newLine)
            streamWriter.append(tableEnd).append(newLine)
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }

    /**
     * For each of the three nutrients, computes gram amounts through norm.getNutrientWeight from a
     * calorie figure, that nutrient's percent and its energy coefficient. One amount comes from
     * the calorie norm and one from the day's full expense. The remaining amount is derived from
     * these two and from what was eaten.
     */
    fun nutrientNorm(day: Day, streamWriter: OutputStreamWriter) {
        val context = day.context

        val norm = day.norm

        val kktNorm = norm.calorie.toFloat()
        val kktExpense = day.fullCalorieExpense

        val proteinNormCoef = norm.proteinEnergy
        val fatNormCoef = norm.fatEnergy
        val uglevodNormCoef = norm.uglevodEnergy

        val proteinPercent = norm.proteinPercent
        val fatPercent = norm.fatPercent
        val uglevodPercent = norm.uglevodPercent

        val bguIncomeProtein = day.protein
        val bguIncomeFat = day.fat
        val bguIncomeUglevod = day.uglevod

        val bguNormProtein = norm.getNutrientWeight(kktNorm, proteinPercent, proteinNormCoef)
        val bguNormFat = norm.getNutrientWeight(kktNorm, fatPercent, fatNormCoef)
        val bguNormUglevod =
            norm.getNutrientWeight(kktNorm, uglevodPercent, uglevodNormCoef)
        val bguExpenseProtein =
            norm.getNutrientWeight(kktExpense, proteinPercent, proteinNormCoef)
        val bguExpenseFat =
            norm.getNutrientWeight(kktExpense, fatPercent, fatNormCoef)
        val bguExpenseUglevod =
            norm.getNutrientWeight(kktExpense, uglevodPercent, uglevodNormCoef)
        // Remaining is the norm share plus the share of the calories spent, minus what was eaten,
        // so spending raises the allowance and eating lowers it. For example, a norm of 90 g, an
        // expense share of 15 g and 70 g eaten gives 35 g. Eating 120 g instead gives -15 g,
        // printed as -15,0.
        val bguRemainProtein = bguNormProtein + bguExpenseProtein - day.protein
        val bguRemainFat = bguNormFat + bguExpenseFat - day.fat
        val bguRemainUglevod = bguNormUglevod + bguExpenseUglevod - day.uglevod

        // Six cells per row: a label, a blank cell, the three nutrient values with one decimal,
        // and a blank last cell. The caption row matches with two blank captions in front and one
        // after. The rows follow the order norm, expense, remaining, income.
        try {
            streamWriter.append(table).append(newLine)
            streamWriter.append(col6).append(newLine)

            // Each caption joins the nutrient hint, the KoMa string, a space and the g string
            // directly. mealHint builds the same three captions in the same way.
            val hintUglevod =
                context.getString(R.string.uglevodHint) + context.getString(R.string.KoMa) + " " + context.getString(
                    R.string.g
                )
            val hintProtein =
                context.getString(R.string.proteinHint) + context.getString(R.string.KoMa) + " " + context.getString(
                    R.string.g
                )
            val hintFat =
                context.getString(R.string.fatHint) + context.getString(R.string.KoMa) + " " + context.getString(
                    R.string.g
                )

            streamWriter.append(tr).append(newLine)
            streamWriter.append(tdHint).append(tdEnd).append(newLine)
            streamWriter.append(tdHint).append(tdEnd).append(newLine)
            streamWriter.append(tdHint).append(hintProtein).append(tdEnd).append(newLine)
            streamWriter.append(tdHint).append(hintFat).append(tdEnd).append(newLine)
            streamWriter.append(tdHint).append(hintUglevod).append(tdEnd).append(newLine)
            streamWriter.append(tdHint).append(tdEnd).append(newLine)
            streamWriter.append(trEnd).append(newLine)

            val stringBguNorm = context.getString(R.string.bguNorm)
            streamWriter.append(tr).append(newLine)
            streamWriter.append(td).append(stringBguNorm).append(tdEnd).append(newLine)
            streamWriter.append(tdCenterText).append(tdEnd).append(newLine)
            streamWriter.append(tdCenterText).append(dec1.format(bguNormProtein)).append(tdEnd)
                .append(newLine)
            streamWriter.append(tdCenterText).append(dec1.format(bguNormFat)).append(tdEnd)
                .append(newLine)
            streamWriter.append(tdCenterText).append(dec1.format(bguNormUglevod)).append(tdEnd)
                .append(newLine)
            streamWriter.append(tdCenterText).append(tdEnd).append(newLine)
            streamWriter.append(trEnd).append(newLine)

            val stringBguExpense = context.getString(R.string.bguExpense)
            streamWriter.append(tr).append(newLine)
            streamWriter.append(td).append(stringBguExpense).append(tdEnd).append(newLine)
            streamWriter.append(tdCenterText).append(tdEnd).append(newLine)
            streamWriter.append(tdCenterText).append(dec1.format(bguExpenseProtein)).append(tdEnd)
                .append(newLine)
            streamWriter.append(tdCenterText).append(dec1.format(bguExpenseFat)).append(tdEnd)
                .append(newLine)
            streamWriter.append(tdCenterText).append(dec1.format(bguExpenseUglevod))
                .append(tdEnd).append(newLine)
            streamWriter.append(tdCenterText).append(tdEnd).append(newLine)
            streamWriter.append(trEnd).append(newLine)

            val stringBguRemain = context.getString(R.string.bguRemain)
            streamWriter.append(tr).append(newLine)
            streamWriter.append(td).append(stringBguRemain).append(tdEnd).append(newLine)
            streamWriter.append(tdCenterText).append(tdEnd).append(newLine)
            streamWriter.append(tdCenterText).append(dec1.format(bguRemainProtein)).append(tdEnd)
                .append(newLine)
            streamWriter.append(tdCenterText).append(dec1.format(bguRemainFat)).append(tdEnd)
                .append(newLine)
            streamWriter.append(tdCenterText).append(dec1.format(bguRemainUglevod))
                .append(tdEnd).append(newLine)
            streamWriter.append(tdCenterText).append(tdEnd).append(newLine)
            streamWriter.append(trEnd).append(newLine)

            val stringBguIncome = context.getString(R.string.bguIncome)
            streamWriter.append(tr).append(newLine)
            streamWriter.append(td).append(stringBguIncome).append(tdEnd).append(newLine)
            streamWriter.append(tdCenterText).append(tdEnd).append(newLine)
            streamWriter.append(tdCenterText).append(dec1.format(bguIncomeProtein)).append(tdEnd)
                .append(newLine)
            streamWriter.append(tdCenterText).append(dec1.format(bguIncomeFat)).append(tdEnd)
                .append(newLine)
            streamWriter.append(tdCenterText).append(dec1.format(bguIncomeUglevod)).append(tdEnd)
                .append(newLine)
            streamWriter.append(tdCenterText).append(tdEnd).append(newLine)
            streamWriter.append(trEnd).append(newLine)

            streamWriter.append(tableEnd).append(newLine)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Writes a one-cell table that acts as a separator. meals, training, googleFit and the
     * single-value sections call it only after writing their own table, so a section that writes
     * nothing adds no gap either.
     */
    fun space(streamWriter: OutputStreamWriter) {
        try {
            streamWriter.append(table).append(newLine)
            streamWriter.append(tr).append(newLine)
            streamWriter.append(tdNoPadding).append(tdEnd).append(newLine)
            streamWriter.append(trEnd).append(newLine)
            streamWriter.append(tableEnd).append(newLine) //table end
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }

    /**
     * Each EatingItem with visible data becomes its own six-column table followed by a spacer.
     * Items without visible data are skipped completely, and an empty list writes nothing. The
     * list is walked in its own order.
     */
    fun meals(day: Day, streamWriter: OutputStreamWriter) {
        val eatingList = day.eatings

        try {
            for (eatingItem in eatingList) {

                if (eatingItem.haveVisibleData()) {
                    streamWriter.append(table).append(newLine)
                    streamWriter.append(col6).append(newLine)

                    // Writes the caption, header and product rows into the table opened just
                    // above. The table is closed here and the spacer follows, so meal must not
                    // open or close tables itself.
                    meal(day, eatingItem, streamWriter)

                    streamWriter.append(tableEnd).append(newLine) //table end

                    space(streamWriter)
                }
            }
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }

    @Throws(IOException::class)
    private fun meal(day: Day, eatingItem: EatingItem, streamWriter: OutputStreamWriter) {
        // An IOException reaches meals, so a failure inside one meal stops the loop.
        // The column hint row is repeated at the top of every meal table, not once per
        // document.
        mealHint(day, streamWriter)
        mealHeader(eatingItem, streamWriter)
        products(eatingItem, streamWriter)
    }

    /**
     * Writes a caption row of six cells: blank over the product name, then weight, the three
     * nutrient captions, and blank over the calories. The strings are looked up again for every
     * meal.
     */
    @Throws(IOException::class)
    private fun mealHint(day: Day, streamWriter: OutputStreamWriter) {
        val context = day.context

        val stringWeightColumnHint =
            context.getString(R.string.weightColumnHint) + context.getString(R.string.KoMa) + " " + context.getString(
                R.string.g
            )
        val stringBguColumnHint =
            context.getString(R.string.proteinHint) + context.getString(R.string.KoMa) + " " + context.getString(
                R.string.g
            )
        val stringBguColumnHint2 =
            context.getString(R.string.fatHint) + context.getString(R.string.KoMa) + " " + context.getString(
                R.string.g
            )
        val stringBguColumnHint3 =
            context.getString(R.string.uglevodHint) + context.getString(R.string.KoMa) + " " + context.getString(
                R.string.g
            )

        streamWriter.append(tr).append(newLine) //tr_01
        streamWriter.append(tdHint).append(tdEnd).append(newLine)
        streamWriter.append(tdHint).append(stringWeightColumnHint).append(tdEnd).append(newLine) //Вес, г
        streamWriter.append(tdHint).append(stringBguColumnHint).append(tdEnd).append(newLine) //Б
        streamWriter.append(tdHint).append(stringBguColumnHint2).append(tdEnd).append(newLine) //Ж
        streamWriter.append(tdHint).append(stringBguColumnHint3).append(tdEnd).append(newLine) //У
        streamWriter.append(tdHint).append(tdEnd).append(newLine) //empty
        streamWriter.append(trEnd).append(newLine) //tr_end_01
    }

    /**
     * Writes the meal's totals row of six header cells that match col6. The name is on the left,
     * the weight is rounded to whole units, the nutrients have one decimal, and the calories are
     * rounded in the right-aligned cell. For example, a weight of 350.6 shows as 351 and a protein
     * of 12.34 as 12,3.
     */
    @Throws(IOException::class)
    private fun mealHeader(eatingItem: EatingItem, streamWriter: OutputStreamWriter) {
        streamWriter.append(tr).append(newLine) //tr_02
        streamWriter.append(thEatingHeader).append(eatingItem.visibleName).append(thEnd)
            .append(newLine) //meal title
        streamWriter.append(thEatingHeaderProtein).append(dec0.format(eatingItem.weight))
            .append(thEnd).append(newLine) //meal mass
        streamWriter.append(thEatingHeaderProtein).append(dec1.format(eatingItem.protein))
            .append(thEnd).append(newLine) //meal proteins
        streamWriter.append(thEatingHeaderProtein).append(dec1.format(eatingItem.fat)).append(thEnd)
            .append(newLine) //meal fats
        streamWriter.append(thEatingHeaderProtein).append(dec1.format(eatingItem.uglevod))
            .append(thEnd).append(newLine) //meal carbs
        streamWriter.append(thEatingHeaderValue).append(dec0.format(eatingItem.calorie))
            .append(thEnd).append(newLine) //meal amount of kkt
        streamWriter.append(trEnd).append(newLine) //tr_end_02
    }

    /**
     * Writes one six-cell row per product in list order, with the same formats and column order as
     * the header, so each value lines up under its total. The totals come from the EatingItem
     * itself, not from adding up these rows. An empty list leaves the table with only the caption
     * and header rows.
     */
    @Throws(IOException::class)
    private fun products(eatingItem: EatingItem, streamWriter: OutputStreamWriter) {
        val products = eatingItem.productList
        val count = products.size

        for (i in 0 until count) {
            val product = products[i]

            streamWriter.append(tr).append(newLine) //tr_InTable
            streamWriter.append(td).append(product.name).append(tdEnd).append(newLine) //product name
            streamWriter.append(tdCenterText).append(dec0.format(product.weight)).append(tdEnd)
                .append(newLine) //mass
            streamWriter.append(tdCenterText).append(dec1.format(product.protein)).append(tdEnd)
                .append(newLine) //protein
            streamWriter.append(tdCenterText).append(dec1.format(product.fat)).append(tdEnd)
                .append(newLine) //fat
            streamWriter.append(tdCenterText).append(dec1.format(product.uglevod)).append(tdEnd)
                .append(newLine) //uglevod
            streamWriter.append(tdRightText).append(dec0.format(product.calorie)).append(tdEnd)
                .append(newLine) //kalories
            streamWriter.append(trEnd).append(newLine) //tr_InTable_end
        }
    }

    /**
     * Writes nothing unless the training has visible data. Otherwise it writes a five-column table
     * with a header row and the sport rows, then a spacer. An IOException from any step is printed
     * and swallowed.
     */
    fun training(day: Day, streamWriter: OutputStreamWriter) {
        val training = day.training

        if (training.haveVisibleData()) {
            try {
                streamWriter.append(table).append(newLine)
                streamWriter.append(col5).append(newLine)

                // The header must come before the sports, because both write rows into the table
                // opened just above.
                trainingHeader(training, streamWriter)
                sports(day, training, streamWriter)

                streamWriter.append(tableEnd).append(newLine) //table end

                space(streamWriter)
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Same layout as training, but the rows come from the day's GoogleFitItem. Nothing is written
     * unless that item has visible data.
     */
    fun googleFit(day: Day, streamWriter: OutputStreamWriter) {
        val googleFitItem = day.googleFit

        if (googleFitItem.haveVisibleData()) {
            try {
                streamWriter.append(table).append(newLine)
                streamWriter.append(col5).append(newLine)

                googleFitHeader(googleFitItem, streamWriter)
                googleFitSports(day, googleFitItem, streamWriter)

                streamWriter.append(tableEnd).append(newLine) //table end

                space(streamWriter)
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * The title spans four columns, and the calorie total fills the fifth, right-aligned and
     * rounded to whole units.
     */
    @Throws(IOException::class)
    private fun trainingHeader(training: TrainingItem, streamWriter: OutputStreamWriter) {
        streamWriter.append(tr).append(newLine) //tr_03
        streamWriter.append(thTrainingHeader).append(training.headerName).append(thEnd)
            .append(newLine) //training title
        streamWriter.append(thEatingHeaderValue).append(dec0.format(training.calorie))
            .append(thEnd).append(newLine) //training amount of kkt
        streamWriter.append(trEnd).append(newLine) //tr_end_03
    }

    /**
     * Same two-cell header as trainingHeader, using the GoogleFitItem's name and calorie total.
     */
    @Throws(IOException::class)
    private fun googleFitHeader(googleFit: GoogleFitItem, streamWriter: OutputStreamWriter) {
        streamWriter.append(tr).append(newLine) //tr_03
        streamWriter.append(thTrainingHeader).append(googleFit.headerName).append(thEnd)
            .append(newLine) //googleFit title
        streamWriter.append(thEatingHeaderValue).append(dec0.format(googleFit.calorie))
            .append(thEnd).append(newLine) //googleFit amount of kkt
        streamWriter.append(trEnd).append(newLine) //tr_end_03
    }

    /**
     * Walks sportList once and dispatches each entry on its exact eating string. Each of the three
     * kinds gets its caption row just before its first entry, which the three flags track. An
     * entry that matches none of the strings writes nothing.
     */
    @Throws(IOException::class)
    private fun sports(day: Day, training: TrainingItem, streamWriter: OutputStreamWriter) {
        val sports = training.sportList
        val sportsSize = sports.size
        var timeSportBoolean = false //чтобы по несколько раз не писать одни и те же заголовки
        var powerSportBoolean = false //чтобы по несколько раз не писать одни и те же заголовки
        var countSportBoolean = false //чтобы по несколько раз не писать одни и те же заголовки

        // Captions are written on first occurrence and rows keep their list order, so alternating
        // kinds share the latest caption. For example, [time A, power B, time C] writes the time
        // caption, A, the power caption, B, then C.
        for (i in 0 until sportsSize) {
            val sport = sports[i]

            // The match is exact and case-sensitive, so any difference in the stored text sends
            // the entry to no branch.
            if (sport.eating == "Физическая нагрузка" && !timeSportBoolean) //если тренировка
            {
                timeSportHint(day, streamWriter)
                timeSportLine(sport, streamWriter)
                timeSportBoolean = true
            } else if (sport.eating == "Физическая нагрузка") {
                timeSportLine(sport, streamWriter)
            } else if (sport.eating == "Силовое упражнение" && !powerSportBoolean) //если тренировка
            {
                powerSportHint(day, streamWriter)
                powerSportLine(sport, streamWriter)
                powerSportBoolean = true
            } else if (sport.eating == "Силовое упражнение") {
                powerSportLine(sport, streamWriter)
            } else if (sport.eating == "Шагомер" && !countSportBoolean) {
                stepSportHint(day, streamWriter)
                stepSportLine(sport, streamWriter)
                countSportBoolean = true
            } else if (sport.eating == "Шагомер") {
                stepSportLine(sport, streamWriter)
            }
        }
    }

    /**
     * The caption row is written unconditionally. Then one row follows per entry returned by
     * mergeByActivity, in its iteration order.
     */
    @Throws(IOException::class)
    private fun googleFitSports(
        day: Day,
        googleFitItem: GoogleFitItem,
        streamWriter: OutputStreamWriter,
    ) {
        val context: Context = day.context

        googleFitActivityHint(day, streamWriter)

        val sports = googleFitItem.mergeByActivity()

        for (key: GoogleFitActivity in sports) //рисуем вид активности, шаги и время
            googleFitActivityLine(key, streamWriter)
    }

    /**
     * Writes five cells: two blanks, steps, time, and a blank. The steps and time captions sit
     * over the steps and duration cells that googleFitActivityLine writes.
     */
    @Throws(IOException::class)
    private fun googleFitActivityHint(day: Day, streamWriter: OutputStreamWriter) {
        val context = day.context

        val stepsText = context.getString(R.string.stepsHint) //Шаги
        val timeText = context.getString(R.string.timeHint) //Время

        streamWriter.append(tr).append(newLine) //tr_04
        streamWriter.append(td).append(tdEnd).append(newLine) //empty
        streamWriter.append(td).append(tdEnd).append(newLine) //empty
        streamWriter.append(tdHint).append(stepsText).append(tdEnd).append(newLine) //Шаги
        streamWriter.append(tdHint).append(timeText).append(tdEnd).append(newLine) //Время
        streamWriter.append(td).append(tdEnd).append(newLine) //empty
        streamWriter.append(trEnd).append(newLine) //tr_end_04
    }

    /**
     * The steps cell stays empty when steps is zero or less, so an activity without steps shows a
     * blank instead of 0. Duration and calories print with one decimal. For example, steps of
     * 4200.0 show as 4200, and a duration of 35.27 shows as 35,3.
     */
    @Throws(IOException::class)
    private fun googleFitActivityLine(key: GoogleFitActivity, streamWriter: OutputStreamWriter) {
        val count = key.duration
        val steps = key.steps
        streamWriter.append(tr).append(newLine) //tr_InTable
        streamWriter.append(td).append(key.name).append(tdEnd).append(newLine) //sport name
        streamWriter.append(tdCenterText).append(tdEnd).append(newLine) //empty
        streamWriter.append(tdCenterText) //count steps
        if (steps > 0.0) streamWriter.append(dec0.format(steps))
        streamWriter.append(tdEnd).append(newLine)
        streamWriter.append(tdCenterText).append(dec1.format(count)).append(tdEnd)
            .append(newLine) //kolichestvo time
        streamWriter.append(tdRightText).append(dec1.format(key.calorie)).append(tdEnd)
            .append(newLine) //kalories
        streamWriter.append(trEnd).append(newLine) //tr_InTable_end
    }


    /**
     * Puts the time caption in the fourth of five columns, over the value that timeSportLine
     * prints there.
     */
    @Throws(IOException::class)
    private fun timeSportHint(day: Day, streamWriter: OutputStreamWriter) {
        val context = day.context

        val timeText = context.getString(R.string.time)

        streamWriter.append(tr).append(newLine) //tr_04
        streamWriter.append(td).append(tdEnd).append(newLine) //empty
        streamWriter.append(td).append(tdEnd).append(newLine) //empty
        streamWriter.append(td).append(tdEnd).append(newLine) //empty
        streamWriter.append(tdHint).append(timeText).append(tdEnd).append(newLine) //time
        streamWriter.append(td).append(tdEnd).append(newLine) //empty
        streamWriter.append(trEnd).append(newLine) //tr_end_04
    }

    /**
     * sport.weight holds the amount printed under the time caption, rounded to whole units, and
     * the calories keep one decimal. The row has five cells, matching col5.
     */
    @Throws(IOException::class)
    private fun timeSportLine(sport: Diary, streamWriter: OutputStreamWriter) {
        streamWriter.append(tr).append(newLine) //tr_InTable
        streamWriter.append(td).append(sport.name).append(tdEnd).append(newLine) //sport name
        streamWriter.append(tdCenterText).append(tdEnd).append(newLine) //empty
        streamWriter.append(tdCenterText).append(tdEnd).append(newLine) //empty
        streamWriter.append(tdCenterText).append(dec0.format(sport.weight)).append(tdEnd)
            .append(newLine) //kolichestvo time
        streamWriter.append(tdRightText).append(dec1.format(sport.calorie)).append(tdEnd)
            .append(newLine) //kalories
        streamWriter.append(trEnd).append(newLine) //tr_InTable_end
    }

    /**
     * Puts the sets, repeats and mass captions in columns two to four, over the matching cells of
     * powerSportLine.
     */
    @Throws(IOException::class)
    private fun powerSportHint(day: Day, streamWriter: OutputStreamWriter) {
        val context = day.context

        val massPowerSportText = context.getString(R.string.weightPowerSportHint) //Масса снаряда, кг
        val setsPowerSportText = context.getString(R.string.setsHint) //Подходы
        val repeatsPowerSportText = context.getString(R.string.repeatsHint) //Повторы

        streamWriter.append(tr).append(newLine) //tr_03
        streamWriter.append(td).append(tdEnd).append(newLine) //empty
        streamWriter.append(tdHint).append(setsPowerSportText).append(tdEnd).append(newLine) //Sets
        streamWriter.append(tdHint).append(repeatsPowerSportText).append(tdEnd)
            .append(newLine) //repeats
        streamWriter.append(tdHint).append(massPowerSportText).append(tdEnd)
            .append(newLine) //Weight powersport
        streamWriter.append(td).append(tdEnd).append(newLine) //empty
        streamWriter.append(trEnd).append(newLine) //tr_end_03
    }

    /**
     * The mass cell shows sport.uglevod with one decimal, since weight carries the sets and
     * repeats.
     */
    @Throws(IOException::class)
    private fun powerSportLine(sport: Diary, streamWriter: OutputStreamWriter) {
        // weight packs sets and repeats as sets * 10000 + repeats
        val sets = sport.weight / 10000
        // For a weight of 30012, sets prints as 3 and repeat as 12. A repeat count of 10000 or
        // more would add to the sets instead.
        val repeat = sport.weight % 10000
        val weight = sport.uglevod

        streamWriter.append(tr).append(newLine) //tr_InTable
        streamWriter.append(td).append(sport.name).append(tdEnd).append(newLine) //sport name
        streamWriter.append(tdCenterText).append(dec0.format(sets)).append(tdEnd)
            .append(newLine) //sets
        streamWriter.append(tdCenterText).append(dec0.format(repeat)).append(tdEnd)
            .append(newLine) //repeats
        streamWriter.append(tdCenterText).append(dec1.format(weight)).append(tdEnd)
            .append(newLine) //mass powersport
        streamWriter.append(tdRightText).append(dec1.format(sport.calorie)).append(tdEnd)
            .append(newLine) //kalories
        streamWriter.append(trEnd).append(newLine) //tr_InTable_end
    }

    /**
     * Same layout as timeSportHint, with the steps caption in the fourth column.
     */
    @Throws(IOException::class)
    private fun stepSportHint(day: Day, streamWriter: OutputStreamWriter) {
        val context: Context = day.context

        val countText: String = context.getString(R.string.stepsHint) //Шаги

        streamWriter.append(tr).append(newLine) //tr_04
        streamWriter.append(td).append(tdEnd).append(newLine) //empty
        streamWriter.append(td).append(tdEnd).append(newLine) //empty
        streamWriter.append(td).append(tdEnd).append(newLine) //empty
        streamWriter.append(tdHint).append(countText).append(tdEnd).append(newLine) //count
        streamWriter.append(td).append(tdEnd).append(newLine) //empty
        streamWriter.append(trEnd).append(newLine) //tr_end_04
    }

    /**
     * Prints sport.weight as the step count, rounded to whole units, in the fourth column, and the
     * calories with one decimal.
     */
    @Throws(IOException::class)
    private fun stepSportLine(sport: Diary, streamWriter: OutputStreamWriter) {
        streamWriter.append(tr).append(newLine) //tr_InTable
        streamWriter.append(td).append(sport.name).append(tdEnd).append(newLine) //sport name
        streamWriter.append(tdCenterText).append(tdEnd).append(newLine) //empty
        streamWriter.append(tdCenterText).append(tdEnd).append(newLine) //empty
        streamWriter.append(tdCenterText).append(dec0.format(sport.weight)).append(tdEnd)
            .append(newLine) //count steps
        streamWriter.append(tdRightText).append(dec1.format(sport.calorie)).append(tdEnd)
            .append(newLine) //kalories
        streamWriter.append(trEnd).append(newLine) //tr_InTable_end
    }

    /**
     * Unlike the sections above, this writer and the four after it declare IOException and do not
     * catch it, so a write failure reaches the caller. It writes a single header row: the title,
     * four blank centred cells and the amount rounded to whole units. Nothing is written, not even
     * a spacer, when water is zero or less. The table has no col element, so the renderer chooses
     * the column widths.
     */
    @Throws(IOException::class)
    fun water(day: Day, writer: OutputStreamWriter) {
        val context = day.context

        val waterText = context.getString(R.string.waterHint)
        val water = day.water
        if (water > 0) {
            writer.append(table).append(newLine)
            writer.append(tr).append(newLine) //tr_04
            writer.append(thEatingHeader).append(waterText).append(thEnd)
                .append(newLine) //title
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderValue).append(dec0.format(water)).append(thEnd)
                .append(newLine) //water
            writer.append(trEnd).append(newLine) //tr_end_04
            writer.append(tableEnd).append(newLine)
            space(writer)
        }
    }

    /**
     * Same layout as water. It appears only when calorieExpenseCustom is above 0.0, and the value
     * is rounded to whole units, so 120.7 shows as 121.
     */
    @Throws(IOException::class)
    fun customExpense(day: Day, writer: OutputStreamWriter) {
        val context = day.context

        val customCaloriesExpenseText =
            context.getString(R.string.customCalorieExpenseHint)
        val customCaloriesExpense = day.calorieExpenseCustom
        if (customCaloriesExpense > 0.0) {
            writer.append(table).append(newLine)
            writer.append(tr).append(newLine) //tr_04
            writer.append(thEatingHeader).append(customCaloriesExpenseText)
                .append(thEnd).append(newLine) //title
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderValue)
                .append(dec0.format(customCaloriesExpense)).append(thEnd).append(newLine)
            writer.append(trEnd).append(newLine) //tr_end_04
            writer.append(tableEnd).append(newLine)
            space(writer)
        }

    }

    /**
     * Same layout as water. It appears only when calorieIncomeCustom is above 0.0, and the value
     * is rounded to whole units.
     */
    @Throws(IOException::class)
    fun customIncome(day: Day, writer: OutputStreamWriter) {
        val context = day.context

        val customCaloriesIncomeText =
            context.getString(R.string.customCalorieIncomeHint)
        val customCaloriesIncome = day.calorieIncomeCustom
        if (customCaloriesIncome > 0.0) {
            writer.append(table).append(newLine)
            writer.append(tr).append(newLine) //tr_04
            writer.append(thEatingHeader).append(customCaloriesIncomeText).append(thEnd)
                .append(newLine) //title
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderValue)
                .append(dec0.format(customCaloriesIncome)).append(thEnd).append(newLine)
            writer.append(trEnd).append(newLine) //tr_end_04
            writer.append(tableEnd).append(newLine)
            space(writer)
        }
    }

    /**
     * Same layout as water. The title carries the KoMa and g suffix like the nutrient captions,
     * and the value keeps two decimals, so 3.456 shows as 3,46.
     */
    @Throws(IOException::class)
    fun fiber(day: Day, writer: OutputStreamWriter) {
        val context = day.context

        val fiberText = context.getString(R.string.fiberHint) + context.getString(R.string.KoMa) +
                " " + context.getString(R.string.g)
        val fiber = day.fiber
        if (fiber > 0) {
            writer.append(table).append(newLine)
            writer.append(tr).append(newLine) //tr_04
            writer.append(thEatingHeader).append(fiberText).append(thEnd).append(newLine) //title
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderValue).append(dec2.format(fiber)).append(thEnd)
                .append(newLine) //fiber
            writer.append(trEnd).append(newLine) //tr_end_04
            writer.append(tableEnd).append(newLine)
            space(writer)
        }
    }

    /**
     * Same layout as fiber. Any positive salt passes the check, so a value of 0.004 still writes
     * the section and shows as 0,00.
     */
    @Throws(IOException::class)
    fun salt(day: Day, writer: OutputStreamWriter) {
        val context = day.context

        val saltText = context.getString(R.string.saltHint) + context.getString(R.string.KoMa) +
                " " + context.getString(R.string.g)
        val salt = day.salt
        if (salt > 0) {
            writer.append(table).append(newLine)
            writer.append(tr).append(newLine) //tr_04
            writer.append(thEatingHeader).append(saltText).append(thEnd).append(newLine) //title
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderProtein).append(thEnd).append(newLine) //empty
            writer.append(thEatingHeaderValue).append(dec2.format(salt)).append(thEnd)
                .append(newLine) //salt
            writer.append(trEnd).append(newLine) //tr_end_04
            writer.append(tableEnd).append(newLine)
            space(writer)
        }
    }
}
