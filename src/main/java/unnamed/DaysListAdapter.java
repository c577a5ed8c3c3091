/*
 * Shows one row per DayItem. Each row has its date, and today's row is bold in the interface
 * color. Once the item is filled, the row also shows the calorie norm, earned, spent and remaining
 * values, water, macros colored against their norms, and a comment. fillDayItem does the filling:
 * it reads the day's cached DiaryTotals row, or rebuilds totals from diary entries and saves them
 * for days older than yesterday, then adds exercise, display date, comment and gram norms. getView
 * reads only the item's fields, so numbers appear only after fillDayItem has run on that item.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.fragment.DayFragment;

import app.db.SingletonUserDatabase;
import app.model.NutritionNorm;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class DaysListAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Raw list whose entries getView casts to DayItem; the row count follows its size.
     */
    public final ArrayList days;

    /**
     * Both formats use '.' as the decimal separator whatever the locale; integerFormat rounds to a
     * whole number and decimalFormat keeps one digit, so 12.46 shows as "12" and "12.5".
     */
    public final DecimalFormat integerFormat;
    public final DecimalFormat decimalFormat;

    /**
     * Formats the row date with a weekday name in the language taken from the user database, not
     * the device locale.
     */
    public final SimpleDateFormat dateFormat;

    public final int proteinColor;
    public final int fatColor;
    public final int carbsColor;
    public final int normGreenColor;
    public final int normRedColor;

    /**
     * Text color for today's date, read once from the interface color setting at construction.
     */
    public int todayColor;

    public final Resources resources;

    /**
     * Suffixes begin and labels end with a space, so they join to a formatted value directly, as
     * in proteinLabel + "12.5" + gramSuffix.
     */
    public final String gramSuffix;
    public final String waterLiterSuffix;

    public final String proteinLabel;
    public final String fatLabel;
    public final String carbsLabel;
    public final String waterLabel;

    public DaysListAdapter(Context context, ArrayList days, UserDatabase userDb, Resources resources) {
        this.context = context;
        this.days = days;
        DecimalFormatSymbols symbols = FormatUtils.decimalSymbols('.');
        integerFormat = new DecimalFormat("0", symbols);
        decimalFormat = new DecimalFormat("0.0", symbols);
        Locale locale = new Locale(LocaleUtils.languageCode(userDb));
        new SimpleDateFormat("dd.MM, EE", locale);
        dateFormat = new SimpleDateFormat("dd.MM.yyyy, EE", locale);
        proteinColor = ContextCompat.getColor(context, R.color.protein);
        fatColor = ContextCompat.getColor(context, R.color.fat);
        carbsColor = ContextCompat.getColor(context, R.color.uglevod);
        normGreenColor = ContextCompat.getColor(context, R.color.text_norma_green);
        normRedColor = ContextCompat.getColor(context, R.color.text_norma_red);
        todayColor = userDb.getSettingsRepo().loadInterfaceColor();
        this.resources = resources;
        gramSuffix = " " + resources.getString(R.string.g);
        waterLiterSuffix = " " + resources.getString(R.string.WaterLiter);
        proteinLabel = resources.getString(R.string.B_) + " ";
        fatLabel = resources.getString(R.string.G_) + " ";
        carbsLabel = resources.getString(R.string.U_) + " ";
        waterLabel = resources.getString(R.string.Water) + " ";
    }

    @Override
    public final int getCount() {
        return days.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        View view_;
        DayItem dayItem;
        Calendar day;
        Calendar today;
        TextView textView;
        Context context = this.context;
        if (view == null) {
            view_ = LayoutInflater.from(context).inflate(R.layout.item_days_list, null);
        } else {
            view_ = view;
        }
        // Entries of days must be DayItem, or this cast throws ClassCastException.
        dayItem = (DayItem) this.days.get(position);
        // day takes the item's timestamp; today is the current time when the row is bound.
        day = Calendar.getInstance();
        day.setTimeInMillis(dayItem.timestamp);
        today = Calendar.getInstance();
        textView = (TextView) view_.findViewById(R.id.DateText);
        // Entry 1 of this array prefixes today's date, giving "<entry 1>: dd.MM.yyyy, EE".
        String[] stringArray = this.resources.getStringArray(R.array.Days);
        // Both fields must match so that the same day in another
        // year is not marked as today.
        if (day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) && day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            textView.setText(stringArray[1] + ": " + this.dateFormat.format(day.getTime()));
            // The other branch sets NORMAL to undo it on a recycled row.
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextColor(this.todayColor);
            view_.findViewById(R.id.background).setBackground(ContextCompat.getDrawable(context, R.drawable.item_days_list_today_selector));
        } else {
            textView.setText(this.dateFormat.format(day.getTime()));
            textView.setTypeface(null, Typeface.NORMAL);
            textView.setTextColor(ContextCompat.getColor(context, R.color.transparent_almost_black));
            view_.findViewById(R.id.background).setBackground(ContextCompat.getDrawable(context, R.drawable.item_days_list_selector));
        }

         // An item that fillDayItem has not filled shows only its date; INVISIBLE, unlike GONE,
         // keeps the hidden blocks' space in the layout.
         if (!dayItem.filled) {
             view_.findViewById(R.id.calorieLayout).setVisibility(View.INVISIBLE);
             view_.findViewById(R.id.TotalBGULine).setVisibility(View.INVISIBLE);
         } else {
             view_.findViewById(R.id.calorieLayout).setVisibility(View.VISIBLE);
             view_.findViewById(R.id.TotalBGULine).setVisibility(View.VISIBLE);
             ((TextView) view_.findViewById(R.id.NormaText)).setText(this.resources.getString(R.string.Norma));
             ((TextView) view_.findViewById(R.id.NormaData)).setText(this.integerFormat.format(dayItem.norm));
             ((TextView) view_.findViewById(R.id.PoluchenoText)).setText(this.resources.getString(R.string.Polucheno));
             ((TextView) view_.findViewById(R.id.PoluchenoData)).setText(this.integerFormat.format(dayItem.earned));
             ((TextView) view_.findViewById(R.id.PotrachenoText)).setText(this.resources.getString(R.string.Potracheno));
             ((TextView) view_.findViewById(R.id.PotrachenoData)).setText(this.integerFormat.format(dayItem.totalSpent()));
             // remaining() is shown without its sign, which is carried by the color and label
             // below: -150 shows "150" in red with Izbitok, and 150 shows "150" in green with
             // Deficit.
             TextView ostatokData = (TextView) view_.findViewById(R.id.OstatokData);
             ostatokData.setText(this.integerFormat.format(Math.abs(dayItem.remaining())));
             // Zero remaining counts as the green, Deficit case.
             if (dayItem.remaining() >= 0) {
                 ostatokData.setTextColor(this.normGreenColor);
             } else {
                 ostatokData.setTextColor(this.normRedColor);
             }
             TextView ostatokText = (TextView) view_.findViewById(R.id.OstatokText);
             if (dayItem.remaining() >= 0) {
                 ostatokText.setText(this.resources.getString(R.string.Deficit));
             } else {
                 ostatokText.setText(this.resources.getString(R.string.Izbitok));
             }
             ((TextView) view_.findViewById(R.id.TotalWater)).setText(this.waterLabel + this.decimalFormat.format(dayItem.water / 1000.0f) + this.waterLiterSuffix);
             ((TextView) view_.findViewById(R.id.TotalProtein)).setText(NumberAppender.appendValue(this.decimalFormat, dayItem.protein, StringBuilders.newBuilder(this.proteinLabel), this.gramSuffix));
             ((TextView) view_.findViewById(R.id.TotalFat)).setText(NumberAppender.appendValue(this.decimalFormat, dayItem.fat, StringBuilders.newBuilder(this.fatLabel), this.gramSuffix));
             ((TextView) view_.findViewById(R.id.TotalUglevod)).setText(NumberAppender.appendValue(this.decimalFormat, dayItem.carbs, StringBuilders.newBuilder(this.carbsLabel), this.gramSuffix));
             TextView totalProtein = (TextView) view_.findViewById(R.id.TotalProtein);
             float f = dayItem.protein;
             float f2 = dayItem.proteinNorm;
             // In effect this is red exactly when intake exceeds the norm. Above the norm the
             // ratio is over 100, or infinite when the norm is 0, so the first part always holds.
             // For example, 90 against a norm of 80 is 112.5%, so red; 70 against 80 is 87.5%,
             // under 95 but not over the norm, so it takes the protein color.
             if ((100.0f * f / f2 < 95.0f || f * 100.0f / f2 > 100.0f) && f > f2) {
                 totalProtein.setText(NumberAppender.appendValue(this.decimalFormat, dayItem.protein, StringBuilders.newBuilder(this.proteinLabel), this.gramSuffix));
                 totalProtein.setTextColor(this.normRedColor);
             } else {
                 totalProtein.setText(NumberAppender.appendValue(this.decimalFormat, dayItem.protein, StringBuilders.newBuilder(this.proteinLabel), this.gramSuffix));
                 totalProtein.setTextColor(this.proteinColor);
             }
             TextView totalFat = (TextView) view_.findViewById(R.id.TotalFat);
             float f3 = dayItem.fat;
             float f4 = dayItem.fatNorm;
             // Same test as for protein: red only when fat is above fatNorm.
             if ((100.0f * f3 / f4 < 95.0f || f3 * 100.0f / f4 > 100.0f) && f3 > f4) {
                 totalFat.setText(NumberAppender.appendValue(this.decimalFormat, dayItem.fat, StringBuilders.newBuilder(this.fatLabel), this.gramSuffix));
                 totalFat.setTextColor(this.normRedColor);
             } else {
                 totalFat.setText(NumberAppender.appendValue(this.decimalFormat, dayItem.fat, StringBuilders.newBuilder(this.fatLabel), this.gramSuffix));
                 totalFat.setTextColor(this.fatColor);
             }
             TextView totalUglevod = (TextView) view_.findViewById(R.id.TotalUglevod);
             float f5 = dayItem.carbs;
             float f6 = dayItem.carbsNorm;
             // Same test again, for carbs against carbsNorm.
             if ((100.0f * f5 / f6 < 95.0f || f5 * 100.0f / f6 > 100.0f) && f5 > f6) {
                 totalUglevod.setText(NumberAppender.appendValue(this.decimalFormat, dayItem.carbs, StringBuilders.newBuilder(this.carbsLabel), this.gramSuffix));
                 totalUglevod.setTextColor(this.normRedColor);
             } else {
                 totalUglevod.setText(NumberAppender.appendValue(this.decimalFormat, dayItem.carbs, StringBuilders.newBuilder(this.carbsLabel), this.gramSuffix));
                 totalUglevod.setTextColor(this.carbsColor);
             }
             // An empty comment hides the view with GONE, which, unlike INVISIBLE above, frees its
             // space.
             if (dayItem.comment.equals("")) {
                 TextView comment = (TextView) view_.findViewById(R.id.comment);
                 comment.setText(dayItem.comment);
                 comment.setVisibility(View.GONE);
             } else {
                 TextView comment = (TextView) view_.findViewById(R.id.comment);
                 comment.setText(dayItem.comment);
                 comment.setVisibility(View.VISIBLE);
             }
         }
        return view_;
    }

    /**
     * Fills a DayItem for the day at its timestamp. Totals come from the DiaryTotals row for that
     * date when one exists; otherwise they are summed from diary entries and, for days older than
     * yesterday, saved to DiaryTotals. Exercise, display date, comment and gram norms are then set
     * on both paths. Rebuilt totals and exercise are added with +=, so this expects a fresh item,
     * and a second call on the same item counts exercise twice.
     */
    public static void fillDayItem(DayItem dayDoubleKeyMap, UserDatabase userDb) {
        // java.sql.Date.toString gives the yyyy-mm-dd form, which is the key passed to every
        // lookup below and stored in the DiaryTotals Date column.
        String dateString = new Date(dayDoubleKeyMap.timestamp).toString();
        String[] dateArgs = new String[]{dateString};
        // The day's calorie norm and macro percentages come from DayFragment.buildDay on the
        // singleton database for this context.
        NutritionNorm norm = DayFragment.buildDay(SingletonUserDatabase.getOrCreateUserDatabase(userDb.getContext()), dateString);
        NutritionDatabase nutritionDb = userDb.mealsDao;
        ArrayList<FoodItem> foods = new ArrayList<FoodItem>();
        // These divisors turn each macro's calorie share into grams at the end of this method.
        float proteinFactor = (float) NutritionNorm.proteinDivisor();
        float fatFactor = (float) NutritionNorm.fatDivisor();
        float carbsFactor = (float) NutritionNorm.carbDivisor();
        dayDoubleKeyMap.norm = norm.calories;
        float proteinPercent = norm.proteinPercent;
        float fatPercent = norm.fatPercent;
        float carbsPercent = norm.carbPercent;
        NutritionDatabase cloudStorageDb = userDb.cloudDao;
        SQLiteOpenHelper totalsHelper = (UserDatabase) cloudStorageDb.getDatabase();
        // Only the first matching row is read; its values replace the item's fields, and foundInDb
        // makes the method skip the rebuild below.
        Cursor cursor = totalsHelper.getReadableDatabase().query("DiaryTotals", NormColumns.ALL, "Date = ?", dateArgs, null, null, null);
        if (cursor.moveToFirst()) {
            String totalsDate = cursor.getString(cursor.getColumnIndexOrThrow("Date"));
            double protein = cursor.getDouble(cursor.getColumnIndexOrThrow("Protein"));
            double fat = cursor.getDouble(cursor.getColumnIndexOrThrow("Fat"));
            double carbs = cursor.getDouble(cursor.getColumnIndexOrThrow("Uglevod"));
            double fiber = cursor.getDouble(cursor.getColumnIndexOrThrow("Fiber"));
            double salt = cursor.getDouble(cursor.getColumnIndexOrThrow("Salt"));
            double earned = cursor.getDouble(cursor.getColumnIndexOrThrow("Income"));
            double spent = cursor.getDouble(cursor.getColumnIndexOrThrow("Expense"));
            double water = cursor.getDouble(cursor.getColumnIndexOrThrow("Water"));
            int weight = cursor.getInt(cursor.getColumnIndexOrThrow("Weight"));
            dayDoubleKeyMap.date = totalsDate;
            dayDoubleKeyMap.protein = (float) protein;
            dayDoubleKeyMap.fat = (float) fat;
            dayDoubleKeyMap.carbs = (float) carbs;
            dayDoubleKeyMap.fiber = (float) fiber;
            dayDoubleKeyMap.salt = (float) salt;
            dayDoubleKeyMap.earned = (float) earned;
            dayDoubleKeyMap.spent = (float) spent;
            dayDoubleKeyMap.water = (float) water;
            dayDoubleKeyMap.weight = weight;
            dayDoubleKeyMap.foundInDb = true;
        }
        cursor.close();
        if (!dayDoubleKeyMap.foundInDb) {
            foods.clear();
            ArrayList<FoodItem> diaryItems = new ArrayList<>();
            // The LIKE pattern keeps only rows whose Priem_pishy contains at least two '#'
            // characters.
            Cursor cursor2 = ((UserDatabase) nutritionDb.getDatabase()).getReadableDatabase().query("Diary", DiaryColumns.DIARY_COLUMNS, "Date = ? AND Priem_pishy LIKE '%#%#%'", new String[]{dateString}, null, null, null);
            if (cursor2.moveToFirst()) {
                // Runs getCount() times and moves the cursor after each diaryFromCursor call, so
                // each row is converted once.
                for (int count = cursor2.getCount(); count > 0; count--) {
                    FoodItem diary = nutritionDb.diaryFromCursor(cursor2);
                    if (diary.isNotKindTwo()) {
                        diaryItems.add(diary);
                    }
                    cursor2.moveToNext();
                }
            }
            cursor2.close();
            foods.addAll(diaryItems);
            for (int i = 0; i < foods.size(); i++) {
                FoodItem food = foods.get(i);
                // Only items passing isCustomRecipe add to weight, macros and earned; the same
                // list is scanned again for water below.
                if (food.isCustomRecipe()) {
                    dayDoubleKeyMap.weight += food.portions;
                    dayDoubleKeyMap.protein += (float) food.proteins;
                    dayDoubleKeyMap.fat += (float) food.fats;
                    dayDoubleKeyMap.carbs += (float) food.carbs;
                    dayDoubleKeyMap.earned += (float) food.calories;
                    dayDoubleKeyMap.fiber += (float) food.fiber;
                    dayDoubleKeyMap.salt += (float) food.sugar;
                }
            }
            // A FoodItem with only date and category set serves as the lookup key; the calories of
            // the match are added to earned.
            FoodItem foodItem = new FoodItem();
            foodItem.date = dateString;
            foodItem.category = "Свои полученные калории";
            double ownEarned = nutritionDb.findDiaryByDateAndMeal(foodItem).calories;
            dayDoubleKeyMap.earned += (float) ownEarned;
            for (int i = 0; i < foods.size(); i++) {
                FoodItem food = foods.get(i);
                if (food.isEditable()) {
                    dayDoubleKeyMap.water += food.portions;
                }
            }
            foods.clear();
            // Calories of the three activity categories for the date are summed into spent,
            // followed by one more keyed lookup.
            foods.addAll(nutritionDb.loadDiaryByMeal("Физическая нагрузка", dateString));
            foods.addAll(nutritionDb.loadDiaryByMeal("Силовое упражнение", dateString));
            foods.addAll(nutritionDb.loadDiaryByMeal("Шагомер", dateString));
            for (int i = 0; i < foods.size(); i++) {
                dayDoubleKeyMap.spent += (float) foods.get(i).calories;
            }
            FoodItem foodItem2 = new FoodItem();
            foodItem2.date = dateString;
            foodItem2.category = "Свои потраченные калории";
            double ownSpent = nutritionDb.loadDiaryByDateMeal(foodItem2).calories;
            dayDoubleKeyMap.spent += (float) ownSpent;
            // date holds the yyyy-mm-dd key here so the saved row matches the query above; it is
            // replaced by the display form at the end.
            dayDoubleKeyMap.date = dateString;
            // Totals of days before yesterday are stored in DiaryTotals.
            Calendar instance = Calendar.getInstance();
            Date today = new Date(instance.getTimeInMillis());
            // After this step, instance is yesterday at the current time of day, so the timestamp
            // test also excludes any moment later than that.
            instance.add(Calendar.DAY_OF_YEAR, -1);
            Date yesterday = new Date(instance.getTimeInMillis());
            if (!dateString.equals(today.toString()) && !dateString.equals(yesterday.toString()) && dayDoubleKeyMap.timestamp < instance.getTimeInMillis()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("Date", dayDoubleKeyMap.date);
                // Macro and calorie totals are stored as text from the database's Format, while
                // Water and Weight go in as numbers.
                Format totalsFormat = cloudStorageDb.getFormat();
                contentValues.put("Protein", totalsFormat.format(dayDoubleKeyMap.protein));
                contentValues.put("Fat", totalsFormat.format(dayDoubleKeyMap.fat));
                contentValues.put("Uglevod", totalsFormat.format(dayDoubleKeyMap.carbs));
                contentValues.put("Fiber", totalsFormat.format(dayDoubleKeyMap.fiber));
                contentValues.put("Salt", totalsFormat.format(dayDoubleKeyMap.salt));
                contentValues.put("Income", totalsFormat.format(dayDoubleKeyMap.earned));
                contentValues.put("Expense", totalsFormat.format(dayDoubleKeyMap.spent));
                contentValues.put("Water", Float.valueOf(dayDoubleKeyMap.water));
                contentValues.put("Weight", Integer.valueOf(dayDoubleKeyMap.weight));
                String[] whereArgs = new String[]{dayDoubleKeyMap.date};
                // Update first and insert only when no row changed, so a date gets a new row only
                // if it had none.
                if (totalsHelper.getWritableDatabase().update("DiaryTotals", contentValues, "Date = ?", whereArgs) == 0) {
                    totalsHelper.getWritableDatabase().insert("DiaryTotals", null, contentValues);
                }
            }
        }
        // Exercise comes from fit activities for the date on both paths and is never written to
        // DiaryTotals, so it is always read fresh.
        for (ActivitySegment segment : (ArrayList<ActivitySegment>) userDb.changesRepo.getFitActivitiesByDate(dateString)) {
            dayDoubleKeyMap.exercise += (float) segment.calorie;
        }
        Date parsedDate = Date.valueOf(dateString);
        // The display date uses the device default locale, not the user-database language used by
        // dateFormat; getView formats from timestamp and does not read this field.
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd.MM.yyyy, EE", Locale.getDefault());
        dayDoubleKeyMap.date = displayFormat.format(parsedDate);
        // The comment is the food name of the date's comment record; getView hides the comment
        // view when it is empty.
        dayDoubleKeyMap.comment = nutritionDb.loadDayComment(dateString).getFood_name();
        // Gram norms scale with norm plus totalSpent(): with a total of 2000, proteinPercent 20
        // and a divisor of 4, proteinNorm is 20 * 2000 / 100 / 4 = 100.
        double total = dayDoubleKeyMap.norm + dayDoubleKeyMap.totalSpent();
        dayDoubleKeyMap.proteinNorm = (float) (proteinPercent * total / 100.0 / proteinFactor);
        dayDoubleKeyMap.fatNorm = (float) (fatPercent * total / 100.0 / fatFactor);
        dayDoubleKeyMap.carbsNorm = (float) (total * carbsPercent / 100.0 / carbsFactor);
        dayDoubleKeyMap.proteinPercent = proteinPercent;
        dayDoubleKeyMap.fatPercent = fatPercent;
        dayDoubleKeyMap.carbsPercent = carbsPercent;
        // filled is set last; getView shows the numeric blocks only once it is true.
        dayDoubleKeyMap.filled = true;
    }

}
