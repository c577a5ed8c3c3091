/*
 * Builds the rows of a list of days, each showing the date, calorie totals, the protein, fat and
 * carbohydrate (BGU) totals, water and a comment, from DaySum objects. collectDay is a static step
 * that must run on a DaySum first. It fills the sums from the database, works out the gram norms
 * and marks the day collected, and getView only draws the figures for collected days. Formats,
 * colors and label strings are prepared once in the constructor and reused for every row. The
 * interface color can be changed later through its setter and applies to rows drawn afterwards.
 */
package com.obvolix.caloriecount.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.fragment.DayFragment;
import com.obvolix.caloriecount.objects.DaySum;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.GoogleFitActivity;
import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.objects.Norm;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DaysListAdapter extends BaseAdapter {

    //region Setting of Main class
    private Context context;
    /**
     * The caller's list, held by reference, so items changed or collected outside are seen on the
     * next redraw; getList hands back this same list.
     */
    private ArrayList<DaySum> daysList;
    /**
     * Decimal separator forced to '.', so numbers read "12.5" whatever the device locale.
     */
    private DecimalFormatSymbols decSymbol;
    private DecimalFormat dec0;
    private DecimalFormat dec1;
    /**
     * Date patterns use the language returned by Localizer rather than the device default; getView
     * formats dates only with sdf_year.
     */
    private SimpleDateFormat sdf, sdf_year;
    private final int proteinColor;
    private final int fatColor;
    private final int uglevodColor;
    private final int fineColor;
    private final int problemColor;
    /**
     * Not final, because setInterfaceColor may replace it; it colors only the date of today's row.
     */
    private int interfaceColor;
    private final Resources resources;
    /**
     * Suffixes carry a leading space and labels a trailing one, so a row reads e.g. "<protein
     * label> 12.5 g".
     */
    private final String gramSuffix;
    private final String literSuffix;
    private final String proteinLabel;
    private final String fatLabel;
    private final String uglevodLabel;
    private final String waterLabel;

    public DaysListAdapter(Context context, ArrayList<DaySum> daysList, SingletonUserDatabase db, Resources resources) {
        this.context = context;
        this.daysList = daysList;

        // Both formats share decSymbol: dec0 rounds to whole numbers for calories, and dec1 keeps
        // one decimal for grams and liters.
        decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec0 = new DecimalFormat("0", decSymbol);
        dec1 = new DecimalFormat("0.0", decSymbol);

        Locale locale = new Locale(Localizer.getLanguage(db));
        sdf = new SimpleDateFormat("dd.MM, EE", locale);
        sdf_year = new SimpleDateFormat("dd.MM.yyyy, EE", locale);
        proteinColor = ContextCompat.getColor(context, R.color.protein);
        fatColor = ContextCompat.getColor(context, R.color.fat);
        uglevodColor = ContextCompat.getColor(context, R.color.uglevod);
        fineColor = ContextCompat.getColor(context, R.color.text_norma_green);
        problemColor = ContextCompat.getColor(context, R.color.text_norma_red);
        // Read once here; a later change in preferences reaches the adapter only through
        // setInterfaceColor.
        interfaceColor = db.getPreferences().getInterfaceColor();

        this.resources = resources;
        gramSuffix = " " + resources.getString(R.string.g);
        literSuffix = " " + resources.getString(R.string.WaterLiter);
        proteinLabel = resources.getString(R.string.B_) + " ";
        fatLabel = resources.getString(R.string.G_) + " ";
        uglevodLabel = resources.getString(R.string.U_) + " ";
        waterLabel = resources.getString(R.string.Water) + " ";
    }
    //endregion

    @Override
    public int getCount() {
        return daysList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; rows are read from daysList by index in getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled row when given and inflates item_days_list only when there is none;
        // every field below is set on both paths, so no value is left over from an earlier day.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.item_days_list, null);
        }
        DaySum item = daysList.get(i);
        Calendar cdate = Calendar.getInstance();
        cdate.setTimeInMillis(item.getTime());
        Calendar today = Calendar.getInstance();
        TextView TV0 = (TextView) view.findViewById(R.id.DateText);
        // Only the entry at index 1 of this array is used, as the prefix for today's date.
        String[] weekDays = resources.getStringArray(R.array.Days);
        // A day is today only when both the day of year and the year match, so the same date in
        // another year is not highlighted.
        if ((cdate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) && (cdate.get(Calendar.YEAR) == today.get(Calendar.YEAR))) {
            TV0.setText(weekDays[1] + ": " + sdf_year.format(cdate.getTime()));
            TV0.setTypeface(null, Typeface.BOLD);
            TV0.setTextColor(interfaceColor);
            // The today row gets its own selector background and the others get the normal one;
            // both branches must set it because recycled rows keep it.
            view.findViewById(R.id.background).setBackground(ContextCompat.getDrawable(context, R.drawable.item_days_list_today_selector));
        } else {
            TV0.setText(sdf_year.format(cdate.getTime()));
            TV0.setTypeface(null, Typeface.NORMAL);
            TV0.setTextColor(ContextCompat.getColor(context, R.color.transparent_almost_black));
            view.findViewById(R.id.background).setBackground(ContextCompat.getDrawable(context, R.drawable.item_days_list_selector));
        }
        // Only days marked collected by collectDay have their figures filled in; other rows show
        // just the date.
        if (item.isCollected()) {
            ((TextView) view.findViewById(R.id.NormaText)).setText(resources.getString(R.string.Norma));
            ((TextView) view.findViewById(R.id.NormaData)).setText(dec0.format(item.getCalorieNorm()));
            ((TextView) view.findViewById(R.id.PoluchenoText)).setText(resources.getString(R.string.Polucheno));
            ((TextView) view.findViewById(R.id.PoluchenoData)).setText(dec0.format(item.getCalorieIncome()));
            ((TextView) view.findViewById(R.id.PotrachenoText)).setText(resources.getString(R.string.Potracheno));
            ((TextView) view.findViewById(R.id.PotrachenoData)).setText(dec0.format(item.getFullCalorieExpense()));

            TextView TV2 = (TextView) view.findViewById(R.id.OstatokData);
            // The deficit is shown as an absolute value, and its sign is carried by color and
            // label instead: for example, -250 shows "250" in red under the surplus label.
            TV2.setText(dec0.format(Math.abs(item.getCalorieDeficit())));
            // Zero counts as a deficit, so an exact match shows green.
            if (item.getCalorieDeficit() >= 0F) {
                TV2.setTextColor(fineColor); //set green
            } else {
                TV2.setTextColor(problemColor); //set red
            }
            TV2 = (TextView) view.findViewById(R.id.OstatokText);
            if (item.getCalorieDeficit() >= 0F) {
                TV2.setText(resources.getString(R.string.Deficit));
            } else {
                TV2.setText(resources.getString(R.string.Izbitok));
            }
            ((TextView) view.findViewById(R.id.TotalWater)).setText(waterLabel + dec1.format(item.getWater() / 1000f) + literSuffix);
            ((TextView) view.findViewById(R.id.TotalProtein)).setText(proteinLabel + dec1.format(item.getProtein()) + gramSuffix);
            ((TextView) view.findViewById(R.id.TotalFat)).setText(fatLabel + dec1.format(item.getFat()) + gramSuffix);
            ((TextView) view.findViewById(R.id.TotalUglevod)).setText(uglevodLabel + dec1.format(item.getUglevod()) + gramSuffix);

            // Красим БЖУ
            TextView TV = view.findViewById(R.id.TotalProtein);
            // Intake is compared with the gram norm as a percentage: 95–100% and anything under
            // 95% both keep the nutrient color, and only intake above the norm turns red. For
            // example, 80 g against a norm of 75 g is 106.7% and is red.
            if (((item.getProtein() * 100) / item.getProteinWeightNorm()) >= 95 && ((item.getProtein() * 100) / item.getProteinWeightNorm()) <= 100) {
                TV.setText(proteinLabel + dec1.format(item.getProtein()) + gramSuffix);
                TV.setTextColor(proteinColor);
            } else if (item.getProtein() > item.getProteinWeightNorm()) {
                TV.setText(proteinLabel + dec1.format(item.getProtein()) + gramSuffix);
                TV.setTextColor(problemColor);
            } else {
                TV.setText(proteinLabel + dec1.format(item.getProtein()) + gramSuffix);
                TV.setTextColor(proteinColor);
            }
            TV = view.findViewById(R.id.TotalFat);
            if (((item.getFat() * 100) / item.getFatWeightNorm()) >= 95 && ((item.getFat() * 100) / item.getFatWeightNorm()) <= 100) {
                TV.setText(fatLabel + dec1.format(item.getFat()) + gramSuffix);
                TV.setTextColor(fatColor);
            } else if (item.getFat() > item.getFatWeightNorm()) {
                TV.setText(fatLabel + dec1.format(item.getFat()) + gramSuffix);
                TV.setTextColor(problemColor);
            } else {
                TV.setText(fatLabel + dec1.format(item.getFat()) + gramSuffix);
                TV.setTextColor(fatColor);
            }
            TV = view.findViewById(R.id.TotalUglevod);
            if (((item.getUglevod() * 100) / item.getUglevodWeightNorm()) >= 95 && ((item.getUglevod() * 100) / item.getUglevodWeightNorm()) <= 100) {
                TV.setText(uglevodLabel + dec1.format(item.getUglevod()) + gramSuffix);
                TV.setTextColor(uglevodColor);
            } else if (item.getUglevod() > item.getUglevodWeightNorm()) {
                TV.setText(uglevodLabel + dec1.format(item.getUglevod()) + gramSuffix);
                TV.setTextColor(problemColor);
            } else {
                TV.setText(uglevodLabel + dec1.format(item.getUglevod()) + gramSuffix);
                TV.setTextColor(uglevodColor);
            }
            // A comment with no text collapses its view with GONE so it takes no space; otherwise
            // the text is shown.
            if (item.getComment().equals("")) {
                TV = view.findViewById(R.id.comment);
                TV.setText(item.getComment());
                TV.setVisibility(View.GONE);
            } else {
                TV = view.findViewById(R.id.comment);
                TV.setText(item.getComment());
                TV.setVisibility(View.VISIBLE);
            }
            view.findViewById(R.id.calorieLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.TotalBGULine).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space of these blocks, so rows that are not
            // collected keep the same height.
            view.findViewById(R.id.calorieLayout).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.TotalBGULine).setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Fills a DaySum for one day and sets it collected, which getView needs before it shows
     * figures. java.sql.Date.toString gives the yyyy-MM-dd key used for every database lookup
     * here. The day's Norm supplies the calorie norm and the nutrient shares.
     */
    public static void collectDay(DaySum daySum, SingletonUserDatabase db) {
        String date = new Date(daySum.getTime()).toString();
        Norm norm = DayFragment.loadNorm(db, date);
        ArrayList<Diary> arrayDiaries = new ArrayList<>();

        float proteinEnergy = norm.getProteinEnergy();
        float fatEnergy = norm.getFatEnergy();
        float uglevodEnergy = norm.getUglevodEnergy();
        daySum.setCalorieNorm(norm.getCalorie());
        float proteinPercent = norm.getProteinPercent();
        float fatPercent = norm.getFatPercent();
        float uglevodPercent = norm.getUglevodPercent();

        // Loads any stored totals for the date into daySum before the restored check below.
        db.getDiaryTotals().get(daySum, date);

        // When the day is not restored, the totals are rebuilt from the diary entries; a restored
        // day keeps the values already on it.
        if (!daySum.isRestored()) {
            arrayDiaries.clear();
            arrayDiaries.addAll(db.getDiaries().getAllFood(date));
            for (int k = 0; k < arrayDiaries.size(); k++) {
                Diary diary = arrayDiaries.get(k);
                // Only food entries add weight, nutrients and calories; water entries from the
                // same list are summed in the next loop.
                if (diary.isFood()) {
                    daySum.addWeight(diary.getWeight());
                    daySum.addProtein(diary.getProtein());
                    daySum.addFat(diary.getFat());
                    daySum.addUglevod(diary.getUglevod());
                    daySum.addCalorieIncome(diary.getCalorie());
                    daySum.addFiber(diary.getFiber());
                    daySum.addSalt(diary.getSalt());
                }
            }
            // The calories the user entered directly are kept as a diary entry under a fixed meal
            // name and are looked up by that name and the date.
            Diary incomeCalorie = new Diary();
            incomeCalorie.setDate(date);
            incomeCalorie.setEating("Свои полученные калории");
            daySum.addCalorieIncome(db.getDiaries().getIncomeCalorie(incomeCalorie).getCalorie());
            for (int k = 0; k < arrayDiaries.size(); k++) {
                Diary diary = arrayDiaries.get(k);
                if (diary.isWater()) {
                    daySum.addWater(diary.getWeight());
                }
            }
            arrayDiaries.clear();
            // Expense is the sum of the calories of three fixed activity meal names for the date,
            // plus the directly entered expense below.
            arrayDiaries.addAll(db.getDiaries().getMeal("Физическая нагрузка", date));
            arrayDiaries.addAll(db.getDiaries().getMeal("Силовое упражнение", date));
            arrayDiaries.addAll(db.getDiaries().getMeal("Шагомер", date));
            for (int k = 0; k < arrayDiaries.size(); k++) {
                Diary diary = arrayDiaries.get(k);
                daySum.addCalorieExpense(diary.getCalorie());
            }
            Diary expenseCalorie = new Diary();
            expenseCalorie.setDate(date);
            expenseCalorie.setEating("Свои потраченные калории");
            daySum.addCalorieExpense(db.getDiaries().getExpenseCalorie(expenseCalorie).getCalorie());
            daySum.setDate(date);

            // Сохраняем обработанный день в базу
            Calendar rightNow = Calendar.getInstance();
            java.sql.Date todayDate = new java.sql.Date(rightNow.getTimeInMillis());
            rightNow.add(Calendar.DAY_OF_YEAR, -1);
            java.sql.Date yesterdayDate = new java.sql.Date(rightNow.getTimeInMillis());
            // rightNow now points to yesterday at the current time. The rebuilt totals are stored
            // only for days before yesterday, so today and yesterday, which may still change, are
            // always rebuilt.
            if (!date.equals(todayDate.toString()) && !date.equals(yesterdayDate.toString()) && daySum.getTime() < rightNow.getTimeInMillis()) {
                db.getDiaryTotals().updateOrInsert(daySum);
            }
        }
        // Google Fit calories are added on every call, after the save above, so they are never
        // part of the stored totals.
        for (GoogleFitActivity googleFit : db.getGoogleFits().getValids(date)) {
            daySum.addCalorieExpenseGoogleFit(googleFit.getCalorie());
        }

        java.sql.Date dateDate = java.sql.Date.valueOf(date);
        // Replaces the yyyy-MM-dd key with a display date in the device default locale; the key is
        // not needed after this.
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd.MM.yyyy, EE", Locale.getDefault());
        daySum.setDate(sdfDate.format(dateDate));
        daySum.setComment(db.getDiaries().getComment("Комментарий дня", date).getName());
        // Gram norms are based on the calorie norm plus all expense. For example, a norm of 2000
        // with 500 spent gives 2500, and with protein at 30% and proteinEnergy 4 that is 2500 × 30
        // / 100 / 4 = 187.5 g.
        float activityCalorieNorm = daySum.getCalorieNorm() + daySum.getFullCalorieExpense();
        daySum.setProteinWeightNorm(activityCalorieNorm * proteinPercent / 100F / proteinEnergy);
        daySum.setFatWeightNorm(activityCalorieNorm * fatPercent / 100F / fatEnergy);
        daySum.setUglevodWeightNorm(activityCalorieNorm * uglevodPercent / 100F / uglevodEnergy);
        daySum.setProteinPercentNorm(proteinPercent);
        daySum.setFatPercentNorm(fatPercent);
        daySum.setUglevodPercentNorm(uglevodPercent);

        // Set last, after every field getView reads has been filled.
        daySum.setCollected(true);
    }

    public int getInterfaceColor() {
        return interfaceColor;
    }

    public ArrayList<DaySum> getList() {
        return daysList;
    }

    /**
     * Does not redraw by itself; the new color appears when rows are next drawn.
     */
    public void setInterfaceColor(int interfaceColor) {
        this.interfaceColor = interfaceColor;
    }

}
