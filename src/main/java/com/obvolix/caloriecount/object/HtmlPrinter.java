/*
 * Turns one Day into an HTML report by appending text fragments to an OutputStreamWriter that the
 * caller supplies and keeps. The caller calls fileStart first, then any of the section writers,
 * then fileEnd. Each section writes a self-contained table, so sections do not depend on each
 * other's output. Cell text comes from the Day and the items it returns, labels come from the
 * Day's Context string resources, and numbers go through three formatters built in the
 * constructor. Most public section writers catch IOException and print its stack trace, while
 * water, customExpense, customIncome, fiber and salt let it reach the caller.
 */
package com.obvolix.caloriecount.object;

import android.content.Context;

import com.obvolix.caloriecount.R;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds only constant markup fragments and three formatters, none changed after construction. Each
 * call writes straight to the given writer and keeps nothing between calls, so one instance can
 * serve any number of days.
 */
public class HtmlPrinter {
    private String doctype = "<!DOCTYPE html>";
    private String body = "<body>";
    private String bodyEnd = "</body>";
    private String html = "<html>";
    private String htmlEnd = "</html>";
    private String style = "<style type=\"text/css\">";
    /**
     * Every id and class selector in this sheet (eatingHeader, tdNorm, tdNormGreen, tdHint,
     * centerText and the rest) is used by a cell prefix field below. Renaming one side without the
     * other only changes how the page looks, not what is written.
     */
    private String styles =
            "table {\n" +
            "    border: none;\n" +
            "\twidth:85%;\n" +
            "\tfont-size: 30px;\n" +
            "\tfont-family: Arial;\n" +
            "\tbackground-color: #dfdfdf;\n" +
            "\tcellspacing: 0; \n" +
            "\tcellpadding: 0;\n" +
            "}\n" +
            "\n" +
            "th {\n" +
            "\tbackground-color: #00803e;\n" +
            "\ttext-align: center;\n" +
            "\tpadding: 10px;\n" +
            "\tcolor: #FFFFFF;\n" +
            "\tfont-size: 100%;\n" +
            "}\n" +
            "\n" +
            "th#eatingHeader {\n" +
            "\tbackground-color: #dfdfdf;\n" +
            "\ttext-align: left;\n" +
            "\tpadding: 10px;\n" +
            "\tcolor: #00803e;\n" +
            "\tfont-size: 90%;\n" +
            "}\n" +
            "\n" +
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
            "}";
    private String styleEnd = "</style>";
    /**
     * Every section opens its own table with this prefix, and the table's rule gives it 85% of the
     * page width, centered.
     */
    private String table = "<table align=\"center\"; cellspacing=\"0\"; cellpadding=\"0\">";
    private String tableEnd = "</table>";
    /**
     * Five column widths that add up to 100%. The date, training and Google Fit tables use it, so
     * their rows are built to fill five columns.
     */
    private String col5 = "<col width=\"57%\"><col width=\"11%\"><col width=\"11%\"><col width=\"11%\"><col width=\"10%\">";
    private String tr = "<tr>";
    private String trEnd = "</tr>";
    private String th5 = "<th colspan=\"5\">";
    private String thEnd = "</th>";
    /**
     * Taken from the platform at construction and placed after every fragment, so the page source
     * has one tag group per line.
     */
    private String newLine = System.getProperty("line.separator");

    /**
     * Four equal columns for the summary table written by norm, whose two rows have four cells
     * each.
     */
    private String col4 = "<col width=\"25%\"><col width=\"25%\"><col width=\"25%\"><col width=\"25%\">";
    /**
     * Small grey label cell with nowrap, so a long label widens its column instead of wrapping.
     */
    private String tdHint = "<td id=\"tdHint\"; class=\"centerText\">";
    private String tdEnd = "</td>";
    private String tdNorm = "<td id=\"tdNorm\" class=\"centerText\">";
    private String tdNormGreen = "<td id=\"tdNormGreen\" class=\"centerText\">";
    private String tdNormRed = "<td id=\"tdNormRed\" class=\"centerText\">";

    /**
     * Six columns, one wide name column and five of 10%, for the meal and nutrient tables, whose
     * rows all have six cells.
     */
    private String col6 = "<col width=\"50%\"><col width=\"10%\"><col width=\"10%\"><col width=\"10%\"><col width=\"10%\"><col width=\"10%\">";
    private String td = "<td>";
    private String tdCenterText = "<td class=\"centerText\">";
    private String tdRightText = "<td class=\"rightText\">";
    /**
     * Spacer cell: it spans six columns and has the white, zero-padding, 10px style, so it shows
     * as a gap between sections.
     */
    private String tdNoPadding = "<td colspan=\"6\" id=\"tdNoPadding\">";

    private String thEatingHeader = "<th id=\"eatingHeader\">";
    private String thEatingHeaderProtein = "<th id=\"eatingHeaderProtein\">";
    private String thEatingHeaderValue = "<th id=\"eatingHeaderValue\">";

    /**
     * Reuses the eatingHeader style but spans four columns, so with the value cell after it a
     * training or Google Fit header fills the five columns of col5.
     */
    private String thTrainingHeader = "<th id=\"eatingHeader\"; colspan=\"4\">";

    private String space = " ";

    /**
     * The dec0, dec1 and dec2 formatters round to zero, one and two decimals. They use a comma as
     * decimal separator and no grouping, so 12000 prints as 12000.
     */
    private DecimalFormat dec0;
    private DecimalFormat dec1;
    private DecimalFormat dec2;

    /**
     * Only the decimal separator is set, so other symbols such as the minus sign come from the
     * default locale. DecimalFormat rounds half-even: dec0 prints 2.5 as "2", dec1 prints 2.25 as
     * "2,2", dec2 prints 0.456 as "0,46".
     */
    public HtmlPrinter() {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator(',');
        dec0 = new DecimalFormat("0", otherSymbols);
        dec1 = new DecimalFormat("0.0", otherSymbols);
        dec2 = new DecimalFormat("0.00", otherSymbols);
    }

    /**
     * Must come before any section: it opens html and body and puts the style block at the start
     * of the body, so every later table picks up these rules.
     */
    public void fileStart(OutputStreamWriter writer) {
        try {
            writer.append(doctype).append(newLine);
            writer.append(html).append(body).append(newLine);
            writer.append(style).append(newLine);
            writer.append(styles).append(newLine);
            writer.append(styleEnd).append(newLine);
        } catch (IOException e) {
            // A write failure is only printed, so the caller gets no signal and the writer may
            // hold a partial header.
            e.printStackTrace();
        }
    }
    /**
     * Closes body and html and nothing else. Neither this method nor fileStart flushes or closes
     * the writer, which stays with the caller.
     */
    public void fileEnd(OutputStreamWriter writer) {
        try {
            writer.append(bodyEnd).append(htmlEnd).append(newLine);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * One-row, five-column table with the date across all columns. When the Day has no Context,
     * nothing is written at all.
     */
    public void date(Day day, OutputStreamWriter writer) {
        Context c = day.getContext();
        if (c != null) {
            // Two-digit day and month and four-digit year separated by dots, then a comma and the
            // short weekday name in the default locale.
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy, EE", Locale.getDefault());
            String dateString = formatter.format(day.getTime());
            try {
                writer.append(table).append(newLine);
                writer.append(col5).append(newLine);
                writer.append(tr).append(newLine);
                writer.append(th5).append(dateString).append(thEnd).append(newLine);
                writer.append(trEnd).append(newLine);
                writer.append(tableEnd).append(newLine);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the four-column summary table: a label row, then a value row with the norm, income,
     * expense and the Day's calorie deficit, all rounded by dec0. It reads the Context without a
     * null check, unlike date.
     */
    public void norm(Day day, OutputStreamWriter writer) {
        Context c = day.getContext();
        String norma = c.getString(R.string.Norma);
        String potracheno = c.getString(R.string.Potracheno);
        String polucheno = c.getString(R.string.Polucheno);
        String deficit = c.getString(R.string.Deficit);
        String izbitok = c.getString(R.string.Izbitok);
        int nor = day.getNorm().getCalorie();
        float exe = day.getFullCalorieExpense();
        float ine = day.getFullCalorieIncome();
        // The sign of this value selects both the last label and the color of the last value, so
        // the two rows always agree.
        float common = day.getCalorieDeficit();
        try {
            writer.append(table).append(newLine);
            writer.append(col4).append(newLine);
            writer.append(tr).append(newLine);
                writer.append(tdHint).append(norma).append(tdEnd).append(newLine);
                writer.append(tdHint).append(polucheno).append(tdEnd).append(newLine);
                writer.append(tdHint).append(potracheno).append(tdEnd).append(newLine);
                // Only a strictly positive value counts as deficit; zero falls to the else branch
                // and gets the izbitok label.
                if (common > 0.0f) {
                    writer.append(tdHint).append(deficit).append(tdEnd).append(newLine);
                } else {
                    writer.append(tdHint).append(izbitok).append(tdEnd).append(newLine);
                }
            writer.append(trEnd).append(newLine);
            writer.append(tr).append(newLine);
                writer.append(tdNorm).append(dec0.format(nor)).append(tdEnd).append(newLine);
                writer.append(tdNorm).append(dec0.format(ine)).append(tdEnd).append(newLine);
                writer.append(tdNorm).append(dec0.format(exe)).append(tdEnd).append(newLine);
                // Green cell for a positive value, red otherwise: 150.6 prints green as "151", 0
                // prints red as "0", and -150.4 prints red as "-150".
                if (common > 0.0f) {
                    writer.append(tdNormGreen).append(dec0.format(common)).append(tdEnd).append(newLine);
                } else {
                    writer.append(tdNormRed).append(dec0.format(common)).append(tdEnd).append(newLine);
                }
            writer.append(trEnd).append(newLine);

            writer.append(tableEnd).append(newLine);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a six-column table with a label row and four data rows (norm, expense, remain,
     * income), each with the protein, fat and uglevod values in columns three to five, rounded by
     * dec1.
     */
    public void nutrientNorm(Day day, OutputStreamWriter writer) {
        Context ctx = day.getContext();

        Norm norm = day.getNorm();

        float commonCalorie = norm.getCalorie();
        // The day's full calorie expense is the base for the expense row, while the norm's own
        // calorie figure is the base for the norm row.
        float consumedCalorie = day.getFullCalorieExpense();

        float proteinEnergy = norm.getProteinEnergy();
        float fatEnergy = norm.getFatEnergy();
        float uglevodEnergy = norm.getUglevodEnergy();
        float proteinPercent = norm.getProteinPercent();
        float fatPercent = norm.getFatPercent();
        float uglevodPercent = norm.getUglevodPercent();

        float proteinConsumed = day.getProtein();
        float fatConsumed = day.getFat();
        float uglevodConsumed = day.getUglevod();

        // All six figures come from Norm.getNutrientWeight with the same percent and energy per
        // nutrient; only the calorie base differs between the norm and expense rows.
        float proteinNorm = norm.getNutrientWeight(commonCalorie, proteinPercent, proteinEnergy);
        float fatNorm = norm.getNutrientWeight(commonCalorie, fatPercent, fatEnergy);
        float uglevodNorm = norm.getNutrientWeight(commonCalorie, uglevodPercent, uglevodEnergy);

        float proteinExpense = norm.getNutrientWeight(consumedCalorie, proteinPercent, proteinEnergy);
        float fatExpense = norm.getNutrientWeight(consumedCalorie, fatPercent, fatEnergy);
        float uglevodExpense = norm.getNutrientWeight(consumedCalorie, uglevodPercent, uglevodEnergy);

        // Remain adds norm and expense and subtracts what the day holds: protein norm 90, expense
        // 15 and 70 eaten give 35. A negative result prints with a minus sign.
        float proteinRemain = proteinNorm + proteinExpense - day.getProtein();
        float fatRemain = fatNorm + fatExpense - day.getFat();
        float uglevodRemain = uglevodNorm + uglevodExpense - day.getUglevod();

        try {
            writer.append(table).append(newLine);
            writer.append(col6).append(newLine);

            // Label built from three resource strings joined with a single space before the unit
            // string.
            String pr = ctx.getString(R.string.proteinHint) + ctx.getString(R.string.KoMa) + " " + ctx.getString(R.string.g);
            String fa = ctx.getString(R.string.fatHint) + ctx.getString(R.string.KoMa) + " " + ctx.getString(R.string.g);
            String ug = ctx.getString(R.string.uglevodHint) + ctx.getString(R.string.KoMa) + " " + ctx.getString(R.string.g);

            // The first two cells and the last stay empty so the three labels sit over columns
            // three to five, where the values in the rows below go.
            writer.append(tr).append(newLine);
                writer.append(tdHint).append(tdEnd).append(newLine);
                writer.append(tdHint).append(tdEnd).append(newLine);
                writer.append(tdHint).append(pr).append(tdEnd).append(newLine);
                writer.append(tdHint).append(fa).append(tdEnd).append(newLine);
                writer.append(tdHint).append(ug).append(tdEnd).append(newLine);
                writer.append(tdHint).append(tdEnd).append(newLine);
            writer.append(trEnd).append(newLine);

            String normName = ctx.getString(R.string.bguNorm);
            writer.append(tr).append(newLine);
                // Each data row has the same shape: name in column one, empty column two, three
                // values, empty column six.
                writer.append(td).append(normName).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(dec1.format(proteinNorm)).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(dec1.format(fatNorm)).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(dec1.format(uglevodNorm)).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(tdEnd).append(newLine);
            writer.append(trEnd).append(newLine);

            String expenseName = ctx.getString(R.string.bguExpense);
            writer.append(tr).append(newLine);
                writer.append(td).append(expenseName).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(dec1.format(proteinExpense)).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(dec1.format(fatExpense)).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(dec1.format(uglevodExpense)).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(tdEnd).append(newLine);
            writer.append(trEnd).append(newLine);

            String remainName = ctx.getString(R.string.bguRemain);
            writer.append(tr).append(newLine);
                writer.append(td).append(remainName).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(dec1.format(proteinRemain)).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(dec1.format(fatRemain)).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(dec1.format(uglevodRemain)).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(tdEnd).append(newLine);
            writer.append(trEnd).append(newLine);

            // Income shows the Day's own protein, fat and uglevod totals unchanged, the same
            // values that the remain row subtracts.
            String incomeName = ctx.getString(R.string.bguIncome);
            writer.append(tr).append(newLine);
                writer.append(td).append(incomeName).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(dec1.format(proteinConsumed)).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(dec1.format(fatConsumed)).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(dec1.format(uglevodConsumed)).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(tdEnd).append(newLine);
            writer.append(trEnd).append(newLine);

            writer.append(tableEnd).append(newLine);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a separate one-cell table whose cell spans six columns. It sets no col widths, so the
     * cell takes the full table width whatever precedes it.
     */
    public void space(OutputStreamWriter writer) {
        try {
            writer.append(table).append(newLine);
            writer.append(tr).append(newLine);
                writer.append(tdNoPadding).append(tdEnd).append(newLine);
            writer.append(trEnd).append(newLine);
            writer.append(tableEnd).append(newLine);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each eating that has visible data gets its own table followed by a spacer. Eatings without
     * visible data leave no trace. A write error in any part of an eating's table stops the
     * loop.
     */
    public void meals(Day day, OutputStreamWriter writer) {
        // The list is read once here, and its order is the order of the tables in the page.
        ArrayList<EatingItem> eatings = day.getEatings();
        try {
            for (EatingItem ei : eatings) {
                if (ei.haveVisibleData()) {
                    writer.append(table).append(newLine);
                    writer.append(col6).append(newLine);
                    // meal fills the table opened just above with a label row, a header row and
                    // one row per product, each six cells wide to match col6.
                    meal(day, ei, writer);
                    writer.append(tableEnd).append(newLine);
                    space(writer);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * The order is fixed: the label row first, then the eating's summary header, then its
     * products, so every eating table starts with the same column labels.
     */
    private void meal(Day day, EatingItem ei, OutputStreamWriter writer) throws IOException {
        mealHint(day, writer);
        mealHeader(ei, writer);
        products(ei, writer);
    }
    private void mealHint(Day day, OutputStreamWriter writer) throws IOException {
        Context ctx = day.getContext();
        // The first label names the weight column; the next three label the nutrient columns.
        // Column one and column six stay empty.
        String w = ctx.getString(R.string.weightColumnHint) + ctx.getString(R.string.KoMa) + " " + ctx.getString(R.string.g);
        String p = ctx.getString(R.string.proteinHint) + ctx.getString(R.string.KoMa) + " " + ctx.getString(R.string.g);
        String f = ctx.getString(R.string.fatHint) + ctx.getString(R.string.KoMa) + " " + ctx.getString(R.string.g);
        String u = ctx.getString(R.string.uglevodHint) + ctx.getString(R.string.KoMa) + " " + ctx.getString(R.string.g);
        writer.append(tr).append(newLine);
            writer.append(tdHint).append(tdEnd).append(newLine);
            writer.append(tdHint).append(w).append(tdEnd).append(newLine);
            writer.append(tdHint).append(p).append(tdEnd).append(newLine);
            writer.append(tdHint).append(f).append(tdEnd).append(newLine);
            writer.append(tdHint).append(u).append(tdEnd).append(newLine);
            writer.append(tdHint).append(tdEnd).append(newLine);
        writer.append(trEnd).append(newLine);
    }
    /**
     * Summary row for one eating in the header styles: name on the left, weight with dec0, the
     * three nutrients with dec1 and calories with dec0 in the right-aligned value cell.
     */
    private void mealHeader(EatingItem ei, OutputStreamWriter writer) throws IOException {
        writer.append(tr).append(newLine);
            writer.append(thEatingHeader).append(ei.getVisibleName()).append(thEnd).append(newLine);
            writer.append(thEatingHeaderProtein).append(dec0.format(ei.getWeight())).append(thEnd).append(newLine);
            writer.append(thEatingHeaderProtein).append(dec1.format(ei.getProtein())).append(thEnd).append(newLine);
            writer.append(thEatingHeaderProtein).append(dec1.format(ei.getFat())).append(thEnd).append(newLine);
            writer.append(thEatingHeaderProtein).append(dec1.format(ei.getUglevod())).append(thEnd).append(newLine);
            writer.append(thEatingHeaderValue).append(dec0.format(ei.getCalorie())).append(thEnd).append(newLine);
        writer.append(trEnd).append(newLine);
    }
    /**
     * One six-cell row per product in list order; an empty list leaves only the label and header
     * rows.
     */
    private void products(EatingItem ei, OutputStreamWriter writer) throws IOException {
        ArrayList<Diary> list = ei.getProductList();
        for (int i = 0; i < list.size(); i++) {
            Diary product = list.get(i);

            writer.append(tr).append(newLine);
                writer.append(td).append(product.getName()).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(dec0.format(product.getWeight())).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(dec1.format(product.getProtein())).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(dec1.format(product.getFat())).append(tdEnd).append(newLine);
                writer.append(tdCenterText).append(dec1.format(product.getUglevod())).append(tdEnd).append(newLine);
                writer.append(tdRightText).append(dec0.format(product.getCalorie())).append(tdEnd).append(newLine);
            writer.append(trEnd).append(newLine);
        }
    }

    /**
     * Skips the whole section, spacer included, when the training item has no visible data.
     * Otherwise it writes a five-column table with a header row, then rows grouped by category,
     * then a spacer.
     */
    public void training(Day day, OutputStreamWriter writer) {
        TrainingItem ti = day.getTraining();
        if (ti.haveVisibleData()) {
            try {
                writer.append(table).append(newLine);
                writer.append(col5).append(newLine);
                // The header row is written before sports, which adds hint rows as it meets each
                // category.
                trainingHeader(ti, writer);
                sports(day, ti, writer);
                writer.append(tableEnd).append(newLine);
                space(writer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same structure as training: nothing at all when there is no visible data, otherwise header,
     * one column-label row, one row per merged activity, then a spacer.
     */
    public void googleFit(Day day, OutputStreamWriter writer) {
        GoogleFitItem gi = day.getGoogleFit();
        if (gi.haveVisibleData()) {
            try {
                writer.append(table).append(newLine);
                writer.append(col5).append(newLine);
                googleFitHeader(gi, writer);
                googleFitSports(day, gi, writer);
                writer.append(tableEnd).append(newLine);
                space(writer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Two header cells: the name spans four columns and the calorie value takes the fifth, rounded
     * by dec0.
     */
    private void trainingHeader(TrainingItem ti, OutputStreamWriter writer) throws IOException {
        writer.append(tr).append(newLine);
            writer.append(thTrainingHeader).append(ti.getHeaderName()).append(thEnd).append(newLine);
            writer.append(thEatingHeaderValue).append(dec0.format(ti.getCalorie())).append(thEnd).append(newLine);
        writer.append(trEnd).append(newLine);
    }

    private void googleFitHeader(GoogleFitItem gi, OutputStreamWriter writer) throws IOException {
        writer.append(tr).append(newLine);
        writer.append(thTrainingHeader).append(gi.getHeaderName()).append(thEnd).append(newLine);
        writer.append(thEatingHeaderValue).append(dec0.format(gi.getCalorie())).append(thEnd).append(newLine);
        writer.append(trEnd).append(newLine);
    }

    /**
     * Walks the sport list once and sorts each entry by comparing getEating() with three category
     * names read from resources, so an entry matches only if it holds exactly that resource text.
     * An entry that matches none of the three is skipped without output.
     */
    private void sports(Day day, TrainingItem ti, OutputStreamWriter writer) throws IOException {
        Context ctx = day.getContext();
        String spo = ctx.getString(R.string.CategorySport);
        String pow = ctx.getString(R.string.CategoryPowerSport);
        String ste = ctx.getString(R.string.CategorySportStep);

        // Each flag makes sure its category's label row is written once, just before the first
        // entry of that category.
        boolean timeHintShown = false;
        boolean powerHintShown = false;
        boolean stepHintShown = false;

        ArrayList<Diary> list = ti.getSportList();
        for (int i = 0; i < list.size(); i++) {
            Diary sport = list.get(i);
            // The label row goes in at the first entry of each category, not at a group start. The
            // list time, power, time gives time label, time row, power label, power row, time row,
            // so the later time row sits below the power label.
            if (sport.getEating().equals(spo) && !timeHintShown) {
                timeHintShown = true;
                timeSportHint(day, writer);
                timeSportLine(sport, writer);
            } else if (sport.getEating().equals(spo)) {
                timeSportLine(sport, writer);
            } else if (sport.getEating().equals(pow) && !powerHintShown) {
                powerHintShown = true;
                powerSportHint(day, writer);
                powerSportLine(sport, writer);
            } else if (sport.getEating().equals(pow)) {
                powerSportLine(sport, writer);
            } else if (sport.getEating().equals(ste) && !stepHintShown) {
                stepHintShown = true;
                stepSportHint(day, writer);
                stepSportLine(sport, writer);
            } else if (sport.getEating().equals(ste)) {
                stepSportLine(sport, writer);
            }
        }
    }

    /**
     * The label row is written once, before the loop, and then one row per activity in the order
     * mergeByActivity returns. An empty result leaves the header and the label row only.
     */
    private void googleFitSports(Day day, GoogleFitItem gi, OutputStreamWriter writer) throws IOException {
        Context ctx = day.getContext();

        googleFitActivityHint(day, writer);

        for (GoogleFitActivity activity : gi.mergeByActivity()) {
            googleFitActivityLine(activity, writer);
        }
    }

    /**
     * Five cells: two empty, the steps label in column three, the time label in column four and an
     * empty fifth. These line up with googleFitActivityLine.
     */
    private void googleFitActivityHint(Day day, OutputStreamWriter writer) throws IOException {
        Context ctx = day.getContext();
        String time = ctx.getString(R.string.timeHint);
        String steps = ctx.getString(R.string.stepsHint);
        writer.append(tr).append(newLine);
        writer.append(td).append(tdEnd).append(newLine);
        writer.append(td).append(tdEnd).append(newLine);
        writer.append(tdHint).append(steps).append(tdEnd).append(newLine);
        writer.append(tdHint).append(time).append(tdEnd).append(newLine);
        writer.append(td).append(tdEnd).append(newLine);
        writer.append(trEnd).append(newLine);
    }

    /**
     * Five cells: name, empty, steps, duration and calories. Duration and calories use dec1, steps
     * use dec0.
     */
    private void googleFitActivityLine(GoogleFitActivity activity, OutputStreamWriter writer) throws IOException {
        float duretion = activity.getDuration();
        float steps = activity.getSteps();

        writer.append(tr).append(newLine);
            writer.append(td).append(activity.getName()).append(tdEnd).append(newLine);
            writer.append(tdCenterText).append(tdEnd).append(newLine);
            // Zero or negative steps leave the cell empty rather than printing "0", so activities
            // without steps show a blank under the steps label.
            if (steps > 0.0f) {
                writer.append(tdCenterText).append(dec0.format(steps)).append(tdEnd).append(newLine);
            } else {
                writer.append(tdCenterText).append(tdEnd).append(newLine);
            }
            writer.append(tdCenterText).append(dec1.format(duretion)).append(tdEnd).append(newLine);
            writer.append(tdRightText).append(dec1.format(activity.getCalorie())).append(tdEnd).append(newLine);
        writer.append(trEnd).append(newLine);

    }

    /**
     * Puts the time label in column four, above the value that timeSportLine writes from
     * getWeight().
     */
    private void timeSportHint(Day day, OutputStreamWriter writer) throws IOException {
        Context ctx = day.getContext();
        String tin = ctx.getString(R.string.time);
        writer.append(tr).append(newLine);
            writer.append(td).append(tdEnd).append(newLine);
            writer.append(td).append(tdEnd).append(newLine);
            writer.append(td).append(tdEnd).append(newLine);
            writer.append(tdHint).append(tin).append(tdEnd).append(newLine);
            writer.append(td).append(tdEnd).append(newLine);
        writer.append(trEnd).append(newLine);
    }
    /**
     * Only column four and the calorie column hold values: getWeight() with dec0 under the time
     * label and calories with dec1, right-aligned.
     */
    private void timeSportLine(Diary sport, OutputStreamWriter writer) throws IOException {
        writer.append(tr).append(newLine);
            writer.append(td).append(sport.getName()).append(tdEnd).append(newLine);
            writer.append(tdCenterText).append(tdEnd).append(newLine);
            writer.append(tdCenterText).append(tdEnd).append(newLine);
            writer.append(tdCenterText).append(dec0.format(sport.getWeight())).append(tdEnd).append(newLine);
            writer.append(tdRightText).append(dec1.format(sport.getCalorie())).append(tdEnd).append(newLine);
        writer.append(trEnd).append(newLine);
    }

    /**
     * Labels in columns two to four: sets, repeats and weight, matching the cells of
     * powerSportLine.
     */
    private void powerSportHint(Day day, OutputStreamWriter writer) throws IOException {
        Context ctx = day.getContext();
        String wei = ctx.getString(R.string.weightPowerSportHint);
        String weiS = ctx.getString(R.string.setsHint);
        String weiR = ctx.getString(R.string.repeatsHint);
        writer.append(tr).append(newLine);
            writer.append(td).append(tdEnd).append(newLine);
            writer.append(tdHint).append(weiS).append(tdEnd).append(newLine);
            writer.append(tdHint).append(weiR).append(tdEnd).append(newLine);
            writer.append(tdHint).append(wei).append(tdEnd).append(newLine);
            writer.append(td).append(tdEnd).append(newLine);
        writer.append(trEnd).append(newLine);
    }
    /**
     * Unpacks the packed field by division and remainder: 30012 gives 3 sets and 12 repeats. This
     * holds only while repeats stay below 10000, since a larger count carries into sets.
     */
    private void powerSportLine(Diary sport, OutputStreamWriter writer) throws IOException {
        // sets and repeats are packed into the weight field, the lifted weight is kept in uglevod
        int sets = sport.getWeight() / 10000;
        int repeats = sport.getWeight() % 10000;
        float weight = sport.getUglevod();

        writer.append(tr).append(newLine);
            writer.append(td).append(sport.getName()).append(tdEnd).append(newLine);
            writer.append(tdCenterText).append(dec0.format(sets)).append(tdEnd).append(newLine);
            writer.append(tdCenterText).append(dec0.format(repeats)).append(tdEnd).append(newLine);
            writer.append(tdCenterText).append(dec1.format(weight)).append(tdEnd).append(newLine);
            writer.append(tdRightText).append(dec1.format(sport.getCalorie())).append(tdEnd).append(newLine);
        writer.append(trEnd).append(newLine);
    }

    /**
     * Same shape as timeSportHint, with the steps label above column four.
     */
    private void stepSportHint(Day day, OutputStreamWriter writer) throws IOException {
        Context ctx = day.getContext();
        String step = ctx.getString(R.string.stepsHint);
        writer.append(tr).append(newLine);
            writer.append(td).append(tdEnd).append(newLine);
            writer.append(td).append(tdEnd).append(newLine);
            writer.append(td).append(tdEnd).append(newLine);
            writer.append(tdHint).append(step).append(tdEnd).append(newLine);
            writer.append(td).append(tdEnd).append(newLine);
        writer.append(trEnd).append(newLine);
    }
    /**
     * Same cells as timeSportLine, but here the value in column four is read as steps.
     */
    private void stepSportLine(Diary sport, OutputStreamWriter writer) throws IOException {
        writer.append(tr).append(newLine);
            writer.append(td).append(sport.getName()).append(tdEnd).append(newLine);
            writer.append(tdCenterText).append(tdEnd).append(newLine);
            writer.append(tdCenterText).append(tdEnd).append(newLine);
            writer.append(tdCenterText).append(dec0.format(sport.getWeight())).append(tdEnd).append(newLine);
            writer.append(tdRightText).append(dec1.format(sport.getCalorie())).append(tdEnd).append(newLine);
        writer.append(trEnd).append(newLine);
    }

    /**
     * Writes a one-row table with the water label, four empty header cells and the count in the
     * value cell. It adds a spacer, but only when the count is above zero, so zero or negative
     * writes nothing.
     */
    public void water(Day day, OutputStreamWriter writer) throws IOException {
        Context ctx = day.getContext();
        String water = ctx.getString(R.string.waterHint);
        int waterCount = day.getWater();
        if (waterCount > 0) {
            writer.append(table).append(newLine);
            writer.append(tr).append(newLine);
                writer.append(thEatingHeader).append(water).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                // The integer count prints with dec0, so 8 prints as "8".
                writer.append(thEatingHeaderValue).append(dec0.format(waterCount)).append(thEnd).append(newLine);
            writer.append(trEnd).append(newLine);
            writer.append(tableEnd).append(newLine);
            space(writer);
        }
    }

    /**
     * Same one-row layout as water for the custom calorie expense. It is written only for a
     * strictly positive value and rounded by dec0, so 120.6 prints as "121".
     */
    public void customExpense(Day day, OutputStreamWriter writer) throws IOException {
        Context ctx = day.getContext();
        String customEx = ctx.getString(R.string.customCalorieExpenseHint);
        float customExpenseCount = day.getCalorieExpenseCustom();
        if (customExpenseCount > 0.0f) {
            writer.append(table).append(newLine);
            writer.append(tr).append(newLine);
                writer.append(thEatingHeader).append(customEx).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderValue).append(dec0.format(customExpenseCount)).append(thEnd).append(newLine);
            writer.append(trEnd).append(newLine);
            writer.append(tableEnd).append(newLine);
            space(writer);
        }
    }

    /**
     * Same one-row layout as water for the custom calorie income. It is skipped when the value is
     * zero or below.
     */
    public void customIncome(Day day, OutputStreamWriter writer) throws IOException {
        Context ctx = day.getContext();
        String customIn = ctx.getString(R.string.customCalorieIncomeHint);
        float customIncomeCount = day.getCalorieIncomeCustom();
        if (customIncomeCount > 0.0f) {
            writer.append(table).append(newLine);
            writer.append(tr).append(newLine);
                writer.append(thEatingHeader).append(customIn).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderValue).append(dec0.format(customIncomeCount)).append(thEnd).append(newLine);
            writer.append(trEnd).append(newLine);
            writer.append(tableEnd).append(newLine);
            space(writer);
        }
    }

    /**
     * One-row table for fiber, written only when the day's value is above zero. The value uses
     * dec2, so 0.456 prints as "0,46".
     */
    public void fiber(Day day, OutputStreamWriter writer) throws IOException {
        Context ctx = day.getContext();

        // Joined with the space field, which gives the same single space as the literal used in
        // the other labels.
        String name = ctx.getString(R.string.fiberHint) + ctx.getString(R.string.KoMa) + space + ctx.getString(R.string.g);
        float fiber = day.getFiber();
        if (fiber > 0.0f) {
            writer.append(table).append(newLine);
            writer.append(tr).append(newLine);
                writer.append(thEatingHeader).append(name).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderValue).append(dec2.format(fiber)).append(thEnd).append(newLine);
            writer.append(trEnd).append(newLine);
            writer.append(tableEnd).append(newLine);
            space(writer);
        }
    }

    /**
     * Same as fiber for salt: written only when the value is above zero, with two decimals and a
     * comma, so 1.5 prints as "1,50".
     */
    public void salt(Day day, OutputStreamWriter writer) throws IOException {
        Context ctx = day.getContext();

        String name = ctx.getString(R.string.saltHint) + ctx.getString(R.string.KoMa) + space + ctx.getString(R.string.g);
        float salt = day.getSalt();
        if (salt > 0.0f) {
            writer.append(table).append(newLine);
            writer.append(tr).append(newLine);
                writer.append(thEatingHeader).append(name).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderProtein).append(thEnd).append(newLine);
                writer.append(thEatingHeaderValue).append(dec2.format(salt)).append(thEnd).append(newLine);
            writer.append(trEnd).append(newLine);
            writer.append(tableEnd).append(newLine);
            space(writer);
        }
    }
}
