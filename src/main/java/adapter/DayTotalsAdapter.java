/*
 * Computes and displays per-day nutrition totals. The static updateDayTotals fills one
 * NutrientTotals for its timestamp's date. It reads the day's norm and lets the formula store load
 * totals. Unless isFavorite is then true, it re-sums diary, weight and activity records and may
 * save them. In every case it adds distances, the formatted name, the note and derived targets. An
 * adapter instance holds a list of such entries with prebuilt formats, colors and labels, and
 * getView turns each entry into a row, styling today's row and showing details only for entries
 * marked used.
 */
package adapter;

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
import com.obvolix.caloriecount.fragment.DayFragment;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.db.SingletonUserDatabase;
import app.model.FitnessSession;
import app.model.DiaryRecord;
import app.model.LocaleUtils;
import app.model.NutritionNorm;
import app.model.NutrientTotals;

/**
 * Адаптер для списка дней
 */
public class DayTotalsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and read as NutrientTotals in getView. getEntries returns this same list.
     */
    private ArrayList entries;
    private DecimalFormatSymbols symbols;
    private DecimalFormat intFormat;
    private DecimalFormat decimalFormat;
    private SimpleDateFormat dayFormat;
    private SimpleDateFormat dateFormat;
    private final int colorCalories;
    private final int colorFat;
    private final int colorCarbs;
    private final int colorPositive;
    private final int colorNegative;
    private int todayColor;
    private final Resources resources;
    private final String kcalSuffix;
    private final String kiloSuffix;
    private final String calorieLabel;
    private final String fatLabel;
    private final String carbLabel;
    private final String weightLabel;

    /**
     * Конструктор: принимает список записей NutrientTotals
     *
     * @param entries
     */
    public DayTotalsAdapter(Context context, ArrayList entries, SingletonUserDatabase db, Resources resources) {
        this.context = context;
        this.entries = entries;
        symbols = new DecimalFormatSymbols();
        // A dot separator regardless of locale. intFormat rounds to whole numbers and
        // decimalFormat keeps one digit, so 72.46 shows as "72" and as "72.5".
        symbols.setDecimalSeparator('.');
        intFormat = new DecimalFormat("0", symbols);
        decimalFormat = new DecimalFormat("0.0", symbols);
        // Day and weekday names in the date patterns follow the language read from the database
        // settings, not the device locale.
        Locale locale = new Locale(LocaleUtils.getLanguage2(db));
        dayFormat = new SimpleDateFormat("dd.MM, EE", locale);
        dateFormat = new SimpleDateFormat("dd.MM.yyyy, EE", locale);
        colorCalories = ContextCompat.getColor(context, R.color.M);
        colorFat = ContextCompat.getColor(context, R.color.u);
        colorCarbs = ContextCompat.getColor(context, R.color.e0);
        colorPositive = ContextCompat.getColor(context, R.color.T);
        colorNegative = ContextCompat.getColor(context, R.color.V);
        // Starts from the interface color in settings and can be replaced through setTodayColor.
        // It only colors the row for the current day.
        todayColor = db.getSettingsStore().getInterfaceColor();
        this.resources = resources;
        kcalSuffix = " " + resources.getString(R.string.K1);
        kiloSuffix = " " + resources.getString(R.string.P0);
        calorieLabel = resources.getString(R.string.r) + " ";
        fatLabel = resources.getString(R.string.E) + " ";
        carbLabel = resources.getString(R.string.M0) + " ";
        weightLabel = resources.getString(R.string.O0) + " ";
    }

    /**
     * Суммирует для даты записи калории и нутриенты из дневника и заполняет ими запись
     *
     * @param nutrientTotals
     * @param db
     */
    public static void updateDayTotals(NutrientTotals nutrientTotals, SingletonUserDatabase db) {
        // The date string comes from java.sql.Date.toString in yyyy-MM-dd form for the default
        // time zone. It is the key for every store lookup below.
        String date = new java.sql.Date(nutrientTotals.getTimestamp()).toString();
        NutritionNorm nr = DayFragment.buildDay(db, date);
        ArrayList records = new ArrayList();
        // The three factors and three percents of the day's norm are kept for the target
        // calculation at the end of the method.
        float k1 = (float) nr.readProteinFactor();
        float k2 = (float) nr.readFatFactor();
        float k3 = (float) nr.readCarbFactor();
        nutrientTotals.setEnergy(nr.getCalories());
        float p0 = nr.getProteinPercent();
        float f0 = nr.getFatPercent();
        float c0 = nr.getCarbPercent();
        // Called after the energy is set from the norm. Whatever this call leaves in isFavorite
        // decides whether the records are summed again below.
        db.getFormulaStore().loadTotals(nutrientTotals, date);
        if (!nutrientTotals.isFavorite()) {
            records.clear();
            records.addAll(db.getEatingStore().getEntriesWithMarkers(date));
            for (int i = 0; i < records.size(); ++i) {
                DiaryRecord de = (DiaryRecord) records.get(i);
                // Only diary items are summed, and each value goes into a differently named
                // accumulator: basis to servings, energy to iron, protein to calcium, fat to
                // vitaminC, carbs to burned, fiber to potassium and sugar to water. getView later
                // reads getIron, getCalcium, getVitaminC and getBurned.
                if (de.isDiaryItem()) {
                nutrientTotals.addServings(de.getBasis());
                nutrientTotals.addIron(de.getEnergy());
                nutrientTotals.addCalcium(de.getProtein());
                nutrientTotals.addVitaminC(de.getFat());
                nutrientTotals.addBurned(de.getCarbs());
                nutrientTotals.addPotassium(de.getFiber());
                nutrientTotals.addWater(de.getSugar());
                }
            }
            // A probe record with only date and category set is passed to findExisting. The carbs
            // of the record it returns are added on top of the diary sum in burned.
            DiaryRecord userDiaryRecord = new DiaryRecord();
            userDiaryRecord.setDate(date);
            userDiaryRecord.setCategory("Свои полученные калории");
            nutrientTotals.addBurned(db.getEatingStore().findExisting(userDiaryRecord).getCarbs());
            for (int i = 0; i < records.size(); ++i) {

                DiaryRecord de = (DiaryRecord) records.get(i);
                // A second pass over the same list sums the basis of weight entries into
                // cholesterol. getView divides this by 1000 for display, so 72500 becomes "72.5".
                if (de.isWeightEntry()){
                nutrientTotals.addCholesterol(de.getBasis());
                }
            }

            // The list is reused: records of the three activity categories are collected, and
            // their carbs are summed into the base amount.
            records.clear();
            records.addAll(db.getEatingStore().getEntriesByMealAndDate("Физическая нагрузка", date));
            records.addAll(db.getEatingStore().getEntriesByMealAndDate("Силовое упражнение", date));
            records.addAll(db.getEatingStore().getEntriesByMealAndDate("Шагомер", date));

            for (int i = 0; i < records.size(); ++i) {
                DiaryRecord de = (DiaryRecord) records.get(i);
                nutrientTotals.addBaseAmount(de.getCarbs());
            }

            // Same probe pattern as above, for the "Свои потраченные калории" category, added to
            // the base amount.
            DiaryRecord userDiaryRecord2 = new DiaryRecord();
            userDiaryRecord2.setDate(date);
            userDiaryRecord2.setCategory("Свои потраченные калории");
            nutrientTotals.addBaseAmount(db.getEatingStore().findExisting(userDiaryRecord2).getCarbs());

            // The ISO date is the name at the moment of saving. It is replaced by the formatted
            // date after the save.
            nutrientTotals.setName(date);

            // Итоги сохраняются только для дней раньше вчерашнего
            Calendar today = Calendar.getInstance();
            Date todayDate = new java.sql.Date(today.getTimeInMillis());
            // today now points one calendar day back, so the third condition requires the
            // timestamp to be earlier than this moment yesterday. An entry for two days ago with a
            // midnight timestamp passes all three checks and is saved. Entries for today or
            // yesterday never are.
            today.add(Calendar.DAY_OF_YEAR, -1);
            Date yesterdayDate = new java.sql.Date(today.getTimeInMillis());
            if (!date.equals(todayDate.toString()) &&
                !date.equals(yesterdayDate.toString()) &&
                nutrientTotals.getTimestamp() < today.getTimeInMillis()
            ) {
                db.getFormulaStore().saveTotals(nutrientTotals);

            }


        }

// Обновляем дистанцию
        for (FitnessSession fr : (ArrayList<FitnessSession>) db.getLanguageStore().getPendingForDate(date))
            nutrientTotals.addExtraAmount(fr.getDistance());

        // Date.valueOf parses the yyyy-MM-dd string back. The display name here uses the device
        // default locale, not the database language that the instance formats use.
        java.sql.Date d = Date.valueOf(date);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy, EE", Locale.getDefault());
        String formattedDate = dateFormat.format(d);
        nutrientTotals.setName(formattedDate);
        // The note is the subtitle of the day's "Комментарий дня" entry. getView hides the note
        // view when it is an empty string.
        nutrientTotals.setNote(db.getEatingStore().getEntry("Комментарий дня", date).getSubtitle());

        // Targets come from energy plus total amount, split by the norm's percents and divided by
        // each factor. With t = 2000, a percent of 30 and a factor of 4, protein is 2000 × 30 /
        // 100 / 4 = 150.
        double t = nutrientTotals.getEnergy() + nutrientTotals.getTotalAmount();
        nutrientTotals.setProtein((float) (t * p0 / 100 / k1));
        nutrientTotals.setFat((float) (t * f0 / 100 / k2));
        nutrientTotals.setCarbsTotal((float) (t * c0 / 100 / k3));
        // The three percents themselves are stored in the sugar, fiber and sodium fields.
        // setUsed(true) makes getView show the detail block.
        nutrientTotals.setSugar(p0);
        nutrientTotals.setFiber(f0);
        nutrientTotals.setSodium(c0);
        nutrientTotals.setUsed(true);
    }

    public ArrayList getEntries() {
        return entries;
    }

    public void setTodayColor(int i) {
        todayColor = i;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0, so neither identifies an entry. The entry
        // list is reachable through getEntries.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Заполняет строку списка данными дня
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.C0, null);
        }
        NutrientTotals nu = (NutrientTotals) this.entries.get(position);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(nu.getTimestamp());
        Calendar today = Calendar.getInstance();
        TextView dayText = (TextView) convertView.findViewById(R.id.m);
        String[] ds = resources.getStringArray(R.array.a);
        // Today is matched on day of year and year in the default time zone. Both branches set
        // text, typeface, color and background, so a recycled row never keeps the other branch's
        // styling.
        if (c.get(Calendar.DAY_OF_YEAR) == (today.get(Calendar.DAY_OF_YEAR))
                && c.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            dayText.setText(ds[1] + ": " + dateFormat.format(c.getTime()));
            dayText.setTypeface(null, Typeface.BOLD);
            dayText.setTextColor(todayColor);
            View viewp = convertView.findViewById(R.id.X0);
            viewp.setBackground(ContextCompat.getDrawable(context, R.drawable.p));
        } else {
            dayText.setText(dateFormat.format(c.getTime()));
            dayText.setTypeface(null, Typeface.NORMAL);
            int color = ContextCompat.getColor(context, R.color.b0);

            dayText.setTextColor(color);
            View viewp = convertView.findViewById(R.id.X0);
            viewp.setBackground(ContextCompat.getDrawable(context, R.drawable.o));
        }


        // Entries not marked used hide the two detail containers with INVISIBLE, which still
        // reserves their space in the layout.
        if (nu.isUsed()) {
            TextView tV = ((TextView) convertView.findViewById(R.id.H));
            tV.setText(resources.getString(R.string.T));
            TextView eatenCalories = ((TextView) convertView.findViewById(R.id.F));
            eatenCalories.setText(intFormat.format(nu.getEnergy()));

            tV = ((TextView) convertView.findViewById(R.id.N));
            tV.setText(resources.getString(R.string.Y));
            TextView userEatenCalories = ((TextView) convertView.findViewById(R.id.L));
            userEatenCalories.setText(intFormat.format(nu.getBurned()));

            tV = ((TextView) convertView.findViewById(R.id.Q));
            tV.setText(resources.getString(R.string.Z));
            TextView workoutCalories =
                    ((TextView) convertView.findViewById(R.id.O));
            workoutCalories.setText(intFormat.format(nu.getTotalAmount()));

            TextView totalCalories = ((TextView) convertView.findViewById(R.id.I));
            // The magnitude is shown without its sign, and the sign picks both the color and the
            // caption. So -150 appears as "150" in colorNegative with string M, and 0 counts as
            // positive.
            totalCalories.setText(intFormat.format(Math.abs(nu.computeNetEnergy())));
            if (nu.computeNetEnergy() >= 0) totalCalories.setTextColor(colorPositive);
            else totalCalories.setTextColor(colorNegative);

            TextView totalCaloriesText = ((TextView) convertView.findViewById(R.id.J));
            if (nu.computeNetEnergy() >= 0)
                totalCaloriesText.setText(resources.getString(R.string.x));
            else
                totalCaloriesText.setText(resources.getString(R.string.M));

            TextView weightText = ((TextView) convertView.findViewById(R.id.t0));
            weightText.setText(weightLabel + decimalFormat.format(nu.getCholesterol() / 1000.0F) + kiloSuffix);

            TextView proteinText = ((TextView) convertView.findViewById(R.id.r0));
            proteinText.setText(calorieLabel + decimalFormat.format(nu.getIron()) + kcalSuffix);

            TextView fatText = ((TextView) convertView.findViewById(R.id.q0));
            fatText.setText(fatLabel + decimalFormat.format(nu.getCalcium()) + kcalSuffix);

            TextView carbText = ((TextView) convertView.findViewById(R.id.s0));
            carbText.setText(carbLabel + decimalFormat.format(nu.getVitaminC()) + kcalSuffix);

            // The value is compared with its target as a percentage. Only a value above the target
            // gets colorNegative; from 95 to 100 percent and below, the normal color is used. With
            // a target of 200, 190 gives 95% and 210 gives 105%. A zero target makes the ratio
            // infinite or NaN, so the first test fails and the plain comparison decides.
            if (((nu.getIron() * 100.0F) / (nu.getProtein())) >= 95 &&
                    (nu.getIron() * 100.0F) / (nu.getProtein()) <= 100) {
                proteinText.setText(calorieLabel + decimalFormat.format(nu.getIron()) + kcalSuffix);
                proteinText.setTextColor(colorCalories);
            } else if (nu.getIron() > nu.getProtein()) {
                proteinText.setText(calorieLabel + decimalFormat.format(nu.getIron()) + kcalSuffix);
                proteinText.setTextColor(colorNegative);
            } else {
                proteinText.setText(calorieLabel + decimalFormat.format(nu.getIron()) + kcalSuffix);
                proteinText.setTextColor(colorCalories);
            }

            // Same rule for calcium against fat, with colorFat as the normal color.
            if (((nu.getCalcium() * 100.0F) / (nu.getFat())) >= 95 &&
                    (nu.getCalcium() * 100.0F) / (nu.getFat()) <= 100) {
                fatText.setText(fatLabel + decimalFormat.format(nu.getCalcium()) + kcalSuffix);
                fatText.setTextColor(colorFat);
            } else if (nu.getCalcium() > nu.getFat()) {
                fatText.setText(fatLabel + decimalFormat.format(nu.getCalcium()) + kcalSuffix);
                fatText.setTextColor(colorNegative);
            } else {
                fatText.setText(fatLabel + decimalFormat.format(nu.getCalcium()) + kcalSuffix);
                fatText.setTextColor(colorFat);
            }

            // Same rule for vitaminC against carbs, with colorCarbs as the normal color.
            if (((nu.getVitaminC() * 100.0F) / (nu.getCarbs())) >= 95 &&
                    (nu.getVitaminC() * 100.0F) / (nu.getCarbs()) <= 100) {
                carbText.setText(carbLabel + decimalFormat.format(nu.getVitaminC()) + kcalSuffix);
                carbText.setTextColor(colorCarbs);
            } else if (nu.getVitaminC() > nu.getCarbs()) {
                carbText.setText(carbLabel + decimalFormat.format(nu.getVitaminC()) + kcalSuffix);
                carbText.setTextColor(colorNegative);
            } else {
                carbText.setText(carbLabel + decimalFormat.format(nu.getVitaminC()) + kcalSuffix);
                carbText.setTextColor(colorCarbs);
            }

            // An empty note collapses the view with GONE so it takes no space. Any other text is
            // shown.
            if (nu.getNote().equals("")) {
                TextView note = ((TextView) convertView.findViewById(R.id.g2));
                note.setText(nu.getNote());
                note.setVisibility(View.GONE);
            } else {
                TextView note = ((TextView) convertView.findViewById(R.id.g2));
                note.setText(nu.getNote());
                note.setVisibility(View.VISIBLE);
            }
            convertView.findViewById(R.id.H1).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.p0).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.H1).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.p0).setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


}
